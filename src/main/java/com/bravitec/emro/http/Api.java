/*
 * Builds one HTTP request per backend endpoint and signs each before it is sent. Each request
 * method puts its parameters in a map, adds a "url" entry made of BASE_URL plus the endpoint path,
 * and passes the map with SIGN_KEY to ParamSignUtils.sign. The resulting sign is then appended to
 * the query of a GET, or added as a form field for a POST or PUT. The relative path and the shared
 * handler go to Client, and handler forwards every outcome to the Callback given at construction.
 * Downloads take a separate path: fileHandler relays progress, success and failure to the
 * FileCallBack given by the second constructor.
 */
package com.bravitec.emro.http;

import android.content.Context;
import android.util.Log;

import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.ParamSignUtils;
import com.bravitec.emro.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class Api {
    // Full base address; it is part of every signed parameter set
    private static final String BASE_URL = "http://api.shop.example/mall/V2";
    /**
     * Key handed to ParamSignUtils.sign with every parameter map; only the sign computed from it
     * is put into a request, never the key itself.
     */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * Read only by downLoadAPK, which passes it on to Client.download; the signed request methods
     * never use it.
     */
    private Context mContext;
    /**
     * Set only by the first constructor; handler forwards every request result here, and doAppBoot
     * hands it to Client directly.
     */
    private Callback callback;
    /**
     * Set only by the second constructor; it receives the progress and outcome of downLoadAPK
     * through fileHandler.
     */
    public FileCallBack mFileCallBack;

    /**
     * Use this constructor for the signed request methods; mFileCallBack stays unset, so
     * fileHandler has nowhere to report.
     */
    public Api(Context mContext, Callback callback) {
        this.mContext = mContext;
        this.callback = callback;
    }

    /**
     * Use this constructor for downLoadAPK; callback stays unset, so handler has nowhere to
     * forward request results.
     */
    public Api(Context mContext, FileCallBack fileCallBack) {
        this.mFileCallBack = fileCallBack;
        this.mContext = mContext;
    }

    /**
     * Passed to every Client.get, post and put call in this class. It reads the callback field
     * when each event arrives and hands over call, response and exception unchanged.
     */
    private Callback handler = new Callback() {
        @Override
        public void onFailure(final Call call, final IOException e) {
            callback.onFailure(call, e);
        }

        @Override
        public void onResponse(final Call call, final Response response) throws IOException {
            callback.onResponse(call, response);
        }

    };
    /**
     * Adapts the afinal AjaxCallBack events of a download to the simpler FileCallBack interface.
     */
    public AjaxCallBack<File> fileHandler = new AjaxCallBack<File>() {

        @Override
        public void onLoading(long count, long current) {
            // Forwards both counters in the order the afinal library supplies them.
            mFileCallBack.onLoading(count, current);

        }

        @Override
        public void onSuccess(File t) {
            // The downloaded File is not passed on; the listener gets the literal "done", and the
            // file is at the target path the caller gave to downLoadAPK.
            mFileCallBack.onSuccess("done");
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            // Only the throwable's message is forwarded, and it may be null; errorNo and strMsg
            // are dropped.
            mFileCallBack.onFailure(t.getMessage());
        }
    };

    /**
     * Passes the caller's url and target path with fileHandler to Client.download, and returns the
     * HttpHandler it gets back. No signing takes place on this path.
     */
    public HttpHandler<File> downLoadAPK(String url, String target) {
        return Client.download(mContext,url, target, fileHandler);
    }

    /**
     * goodsInitial is fixed to "3" here. The same value must appear both in the signed map and in
     * the query, or the sign will not match the request.
     */
    public void getBrandList() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("goodsInitial", "3");
        // The signed url keeps the trailing slash, matching the path put in the query string
        // below; get_category_select signs the same path without it.
        paramsMap.put("url", BASE_URL + "/category/app/selectCategory/");
        // The sign covers goodsInitial and url only. The sign itself is appended to the query as
        // the first parameter.
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        String url = "/category/app/selectCategory/?sign=" + sign + "&goodsInitial=" + "3";
        Client.get(url, handler);
    }
    /**
     * 搜索结果页
     *
     * @param keyword      搜索关键字
     * @param brandId      品牌id
     * @param categoryId   商品分类id
     * @param attrValueIds 属性值ids
     * @param sortFields   排序字段
     * @param sortFlags    排序标志
     * @param page         当前页数
     * @param size         每页记录条数
     */
    public void search_goods(String keyword, String brandId, String categoryId, String attrValueIds, String sortFields, String sortFlags, int page, int size) {
        // page and size are path segments, so they are covered by the signed url entry rather than
        // sent as separate parameters; page 2 and size 20 give "/goods/search/appMall/2/20/".
        String url = "/goods/search/appMall/" + page + "/" + size + "/";
        try {
            // First UTF-8 encoding; the signed map gets this once-encoded form. For example, "a b"
            // becomes "a+b". A null keyword makes URLEncoder.encode throw NullPointerException,
            // and the request is never sent.
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Unlike keyword, the remaining filters are put in the map and the query exactly as given,
        // without any encoding.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("keyword", keyword);
        paramsMap.put("brandId", brandId);
        paramsMap.put("categoryId", categoryId);
        paramsMap.put("attrValueIds", attrValueIds);
        paramsMap.put("sortFields", sortFields);
        paramsMap.put("sortFlags", sortFlags);
        // The url entry includes the page and size segments, so a request for another page needs a
        // fresh sign.
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);

        try {
            // Second encoding, applied after signing; the query carries this twice-encoded text.
            // Continuing the example, "a+b" becomes "a%2Bb".
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The sign comes first in the query, followed by each signed parameter; the keys here must
        // match the map keys one for one.
        url += "?sign=" + sign + "&keyword=" + keyword + "&brandId=" + brandId + "&categoryId=" + categoryId + "&attrValueIds=" + attrValueIds
                + "&sortFields=" + sortFields + "&sortFlags=" + sortFlags;
        Client.get(url, handler);
    }
    /**
     * 发现页
     *
     * @param keyword      搜索关键字
     * @param advantage    优势产品
     * @param brandId      品牌id
     * @param categoryId   商品分类id
     * @param attrValueIds 属性值ids
     * @param sortFields   排序字段
     * @param sortFlags    排序标志
     * @param page         当前页数
     * @param size         每页记录条数
     */
    public void search_goods_face(String keyword, String advantage, String brandId, String categoryId, String attrValueIds, String sortFields, String sortFlags, int page, int size) {
        // Unlike search_goods, this path has no trailing slash, and its signed url entry follows
        // the path exactly.
        String url = "/goods/search/face/" + page + "/" + size;

        try {
            // Encoded once before signing, exactly as in search_goods.
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("keyword", keyword);
        // advantage is the only parameter this search sends that search_goods does not; it is both
        // signed and placed in the query.
        paramsMap.put("advantage", advantage);
        paramsMap.put("brandId", brandId);
        paramsMap.put("categoryId", categoryId);
        paramsMap.put("attrValueIds", attrValueIds);
        paramsMap.put("sortFields", sortFields);
        paramsMap.put("sortFlags", sortFlags);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);

        try {
            // Encoded a second time after signing, so the query text differs from the signed value
            // in the same way as in search_goods.
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        url += "?sign=" + sign + "&keyword=" + keyword + "&advantage=" + advantage + "&brandId=" + brandId + "&categoryId=" + categoryId
                + "&attrValueIds=" + attrValueIds + "&sortFields=" + sortFields + "&sortFlags=" + sortFlags;
        Client.get(url, handler);
    }
    /**
     * 商品详情
     */
    public void getGoodsDetail(String dealerId, String sellerGoodsId) {
        // sellerGoodsId travels as a path segment and so is covered by the url entry; dealerId is
        // signed and also sent as a query parameter.
        String url = "/goods/mall/detail/" + sellerGoodsId;
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }
    /**
     * 添加商品到购物车
     */
    public void add_cart(String dealerId, String sellerGoodsId, String num, boolean isBuyNow) {
        // Writes the cart parameters to the debug log through LogApi before the request is built.
        LogApi.DebugLog("test", "===add_cart=======dealerId==" + dealerId + "==sellerGoodsId==" + sellerGoodsId + "==num==" + num);
        // Ends with a slash; cart_add_sub posts to the same path without one, so the two sign
        // different url entries.
        String url = "/cart/app/mallAdd/";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("dealerId", dealerId);
        builder.add("sellerGoodsId", sellerGoodsId);
        builder.add("num", num);
        // The flag is sent only when true; false adds nothing rather than "0". The same test
        // guards the map, so the form and the signed set stay alike.
        if (isBuyNow) {
            builder.add("isBuyNow", "1");
        }
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("sellerGoodsId", sellerGoodsId);
        paramsMap.put("num", num);
        if (isBuyNow) {
            paramsMap.put("isBuyNow", "1");
        }
        paramsMap.put("url", BASE_URL + url);
        // Each form field above is mirrored in the map before signing; a field added to one and
        // not the other changes what the sign covers.
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        // Added after signing, because the sign cannot be part of the map it is computed from.
        builder.add("sign", sign);
        // A POST carries everything in the form body, so the path passed to Client has no query
        // string.
        Client.post(url, builder, handler);
    }
    /**
     * 获取购物车列表 详情
     */
    public void get_cart_list(String id) {
        // The single argument is sent under the key dealerId.
        String getCartListUrl = "/cart/cartList/";
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + getCartListUrl);
        paramsMap.put("dealerId", id);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        // The query repeats dealerId, because the signed map holds it besides url.
        String url = getCartListUrl + "?sign=" + sign + "&dealerId=" + id;
        Client.get(url, handler);
    }
    /**
     * 购物车有多少商品
     */
    public void getGoodsNum(String dealerId) {
        // No trailing slash here, unlike the cart list path.
        String getCartListUrl = "/cart/cartNum";
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + getCartListUrl);
        paramsMap.put("dealerId", dealerId);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        String url = getCartListUrl + "?sign=" + sign + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }
    /**
     * 获取优惠券列表
     *
     * @param type 优惠券类型
     */
    public void getCouponList(int type, String dealerId, int page, int limit) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // The url entry holds the path alone; the query parameters are signed separately as map
        // entries.
        paramsMap.put("url", BASE_URL + "/mall/coupons/getCouponsOfMarket");
        String url = null;
        // dealerId is signed only when it is neither null nor empty. The same test at the branch
        // below decides whether the query carries it, so both sides include it together or leave
        // it out together.
        if (dealerId != null && !"".equals(dealerId)) {
            paramsMap.put("dealerId", dealerId);
        }
        // type, page and limit go into the map as Integer objects and into the query as decimal
        // text; type 1, page 1 and limit 10 give "position=1&page=1&size=10". limit is sent under
        // the name size.
        paramsMap.put("position", type);
        paramsMap.put("page", page);
        paramsMap.put("size", limit);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);

        if (dealerId != null && !"".equals(dealerId)) {
            // Branch used when dealerId is present; it adds the one extra query parameter that the
            // signed map also holds.
            url = "/mall/coupons/getCouponsOfMarket?sign=" + sign + "&position=" + type + "&dealerId=" + dealerId + "&page=" + page + "&size=" + limit;
        } else {
            url = "/mall/coupons/getCouponsOfMarket?sign=" + sign + "&position=" + type + "&page=" + page + "&size=" + limit;
        }
        // Logs the full relative URL, including the sign, at error level under the tag "test".
        Log.e("test", "url:" + url);
        Client.get(url, handler);
    }
    /**
     * 领取优惠券
     */
    public void getACoupon(String dealerId, String couponId) {
        // The form carries couponId and sign. The query carries sign, dealerId, couponId and
        // platform. The map signs dealerId, couponId and url.
        String url = "/mall/coupons/receiveCoupons";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("couponId", couponId);
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("couponId", couponId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        // The query is rebuilt from the bare path after signing, so the url entry in the map has
        // no query string.
        url = "/mall/coupons/receiveCoupons?sign=" + sign + "&dealerId=" + dealerId + "&couponId=" + couponId
                + "&platform="+12;
        Client.post(url, builder, handler);
    }

    // 我的积分 积分明细列表
    public void getMyIntegralDetail(String dealerId, int page, int size) {
        // page and size are path segments and are therefore covered by the signed url.
        String url = "/score/app/mall/findScoreRecord/" + page + "/" + size;
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        // channel is the Integer 2 in the map and the text "2" in the query.
        paramsMap.put("channel", 2);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign + "&dealerId=" + dealerId + "&channel=" + 2;
        Client.get(url, handler);
    }

    public void delIntegralItem(String id, String rowId) {
        // id goes into the path and the signed url; rowId is sent and signed under the name ids.
        String url = "/score/appdelete/" + id;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("ids", rowId);

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("ids", rowId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        Client.post(url, builder, handler);
    }

    // 首页接口
    public void get_home_banner_data() {
        // The only input here is the path, whose last segment is the fixed "1", so the sign covers
        // the url entry alone.
        String url = "/adver/appMall/1";
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        // With nothing else signed, the query holds only the sign.
        url += "?sign=" + sign;
        Client.get(url, handler);
    }
    /**
     * 每日推荐
     */
    public void get_home_recommend_goods() {
        // Same pattern as the banner request: nothing but the url is signed, and nothing but the
        // sign is queried.
        String url = "/index/mall/dailyRecommendation";
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign;
        Client.get(url, handler);
    }
    /**
     * 楼层品牌
     */
    public void get_home_brands() {
        // A parameterless GET; the path alone decides the sign.
        String url = "/index/floorBrands";
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign;
        Client.get(url, handler);
    }
    /**
     * 楼层商品
     */
    public void get_home_floor_goods() {
        // A parameterless GET signed over the url entry only.
        String url = "/index/floorGoods";
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign;
        Client.get(url, handler);
    }
    /**
     * 首页广告
     */
    public void get_home_adv() {
        // The sign covers the path alone; a change of path here needs no other edit.
        String url = "/index/mall/floorAdvertisement";
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign;
        Client.get(url, handler);
    }
    /**
     * 首页公告
     */
    public void get_home_notice() {
        // The sign covers the url alone, like the other home-page requests.
        String url = "/index/mall/notice";
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign;
        Client.get(url, handler);
    }

    public void app_register(String mobile, String verifyCode, String password, String userName, String dealerName,
                             String extra5, String extra6, String extra7, String extra8, String extra9,
                             String dealerType, String regChannel, String sourceType) {
        // The form fields and the signed map must list the same eight keys, in addition to url and
        // sign.
        String url = "/user/mall/register";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", mobile);
        builder.add("verifyCode", verifyCode);
        builder.add("password", password);
        builder.add("userName", userName);
        builder.add("dealerName", dealerName);
        builder.add("dealerType", dealerType);
        builder.add("regChannel", regChannel);
        // Each argument sent in the form is put under the same key in the map below.
        builder.add("sourceType", sourceType);

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("verifyCode", verifyCode);
        paramsMap.put("password", password);
        paramsMap.put("userName", userName);
        paramsMap.put("dealerName", dealerName);
        paramsMap.put("dealerType", dealerType);
        paramsMap.put("regChannel", regChannel);
        paramsMap.put("sourceType", sourceType);
        paramsMap.put("url", BASE_URL + url);
        // Signed over eight fields plus url; the sign is added to the form as the last field.
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        Client.post(url, builder, handler);
    }
    /**
     * 登录
     */
    public void app_Login(String user, String pwd) {
        // The user argument is sent and signed under the key loginName.
        String url = "/user/appMallLogin";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("loginName", user);
        builder.add("password", pwd);

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("loginName", user);
        // The password is signed as given and also sent in the form body.
        paramsMap.put("password", pwd);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        Client.post(url, builder, handler);
    }
    /**
     * 验证码
     */
    public void get_verify_code(String mobile) {
        // mobile is signed and also appended to the query without encoding.
        String url = "/sms/appRegister/verify";

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("mobile", mobile);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign + "&mobile=" + mobile;
        Client.get(url, handler);
    }
    /**
     * 公司属性
     */
    public void get_company_property() {
        // A parameterless GET; only the url is signed.
        String url = "/user/getCompanyNature";
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign;
        Client.get(url, handler);
    }
    /**
     * 经营范围
     */
    public void get_company_scope() {
        // A parameterless GET, signed over its path alone.
        String url = "/brandlibrary/cate";
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign;
        Client.get(url, handler);
    }
    /**
     * 热门搜索
     */
    public void get_hot_search() {
        // No trailing slash; hot_search signs the same endpoint with one.
        String url = "/goods/hotSearch";
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign;
        Client.get(url, handler);
    }
    /**
     * 搜索建议
     *
     * @param keyWord
     */
    public void goods_suggest(String keyWord) {
        // The map key is keyword, even though the argument is spelled keyWord.
        String url = "/goods/mall/suggest";
        try {
            // Encoded once before signing; the map holds this form.
            keyWord = URLEncoder.encode(keyWord, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("keyword", keyWord);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        try {
            // Encoded again after signing, so the query text differs from the signed value exactly
            // as in search_goods.
            keyWord = URLEncoder.encode(keyWord, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url += "?sign=" + sign + "&keyword=" + keyWord;
        Client.get(url, handler);
    }
    /**
     * 更新购物车中商品的数量
     *
     * @param dealerId       dealerId
     * @param sellerGoodsId  sellerGoodsId
     * @param totalBuyNumber totalBuyNumber
     */
    public void cart_add_sub(String dealerId, String sellerGoodsId, int totalBuyNumber) {
        // Writes the new quantity to the debug log before building the request.
        LogApi.DebugLog("test", "========num===" + totalBuyNumber);
        // The path has no trailing slash, so the url entry differs from the one add_cart signs.
        String url = "/cart/app/mallAdd";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("dealerId", dealerId);
        builder.add("sellerGoodsId", sellerGoodsId);
        // The form gets the decimal text of the quantity; 3 becomes "3".
        builder.add("num", String.valueOf(totalBuyNumber));

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("sellerGoodsId", sellerGoodsId);
        // Stored as an Integer, where add_cart stores a String; how the sign renders each type is
        // decided inside ParamSignUtils.
        paramsMap.put("num", totalBuyNumber);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        Client.post(url, builder, handler);
    }
    /**
     * 删除购物车商品
     */
    public void cart_del_goods(String dealerId, String jsonStr) {
        // Writes both arguments to the debug log before the request is built.
        LogApi.DebugLog("test", "params====dealerId===" + dealerId + "===cartId===" + jsonStr);
        // jsonStr is sent and signed under the key cartId.
        String url = "/cart/mobile/del";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("dealerId", dealerId);
        builder.add("cartId", jsonStr);

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("cartId", jsonStr);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        Client.post(url, builder, handler);
    }
    /**
     * 结账
     */
    public void go_to_balance(String dealerId, String jsonStr, String addressId) {
        // A GET, so every parameter also appears in the query after signing.
        String ordeManagerUrl = "/cart/app/cartOrder";
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + ordeManagerUrl);
        paramsMap.put("dealerId", dealerId);
        // jsonStr is signed under ids; in the query it is appended as given, without encoding.
        paramsMap.put("ids", jsonStr);
        paramsMap.put("addressId", addressId);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        ordeManagerUrl += "?sign=" + sign + "&dealerId=" + dealerId + "&ids=" + jsonStr + "&addressId=" + addressId;
        Client.get(ordeManagerUrl, handler);
    }
    /**
     * 查询收货地址列表
     */
    public void get_address_list(String dealerId) {
        // dealerId is a path segment, so the url entry covers it and the query holds only the
        // sign.
        String url = "/consignaddress/buyerid/" + dealerId;

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign;
        Client.get(url, handler);
    }
    /**
     * 添加新地址
     *
     * @param buyerId
     * @param address
     * @param consignee
     * @param mobile
     */
    public void add_address(String buyerId, String address, String consignee, String mobile, String isDefault, String province, String city, String region) {
        // countryId is fixed to "100" in both the form and the map; province, city and region are
        // sent as provinceId, cityId and areaId.
        String url = "/consignaddress";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("buyerId", buyerId);
        builder.add("countryId", "100");
        builder.add("provinceId", province);
        builder.add("cityId", city);
        builder.add("areaId", region);
        builder.add("isDefault", isDefault);
        builder.add("address", address);
        builder.add("consignee", consignee);
        builder.add("mobile", mobile);
        // The map repeats every form field under the same key, in the same way as the form.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("buyerId", buyerId);
        paramsMap.put("countryId", "100");
        paramsMap.put("provinceId", province);
        paramsMap.put("cityId", city);
        paramsMap.put("areaId", region);
        paramsMap.put("isDefault", isDefault);
        paramsMap.put("address", address);
        paramsMap.put("consignee", consignee);
        paramsMap.put("mobile", mobile);
        paramsMap.put("url", BASE_URL + url);
        // The sign is computed over the nine fields plus url, then added to the form last.
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        Client.post(url, builder, handler);
    }
    /**
     * 修改收货地址
     *
     * @param id
     * @param buyerId
     * @param address
     * @param consignee
     * @param mobile
     * @param postCode
     * @param isDefault 是否为默认地址
     */
    public void edit_address(String id, String buyerId, String address, String consignee, String mobile, String isDefault, String province, String city, String region, String postCode) {
        // The address id is sent and signed under the capitalised key "Id".
        String editAddressUrl = "/consignaddress/mobileEdit";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("Id", id);
        builder.add("buyerId", buyerId);
        builder.add("countryId", "100");
        builder.add("provinceId", province);
        builder.add("cityId", city);
        builder.add("areaId", region);
        builder.add("isDefault", isDefault);
        builder.add("address", address);
        builder.add("postCode", postCode);
        builder.add("consignee", consignee);
        builder.add("mobile", mobile);
        // The map must mirror the form's eleven fields key for key, including the fixed countryId.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("Id", id);
        paramsMap.put("buyerId", buyerId);
        paramsMap.put("countryId", "100");
        paramsMap.put("provinceId", province);
        paramsMap.put("cityId", city);
        paramsMap.put("areaId", region);
        paramsMap.put("isDefault", isDefault);
        paramsMap.put("address", address);
        paramsMap.put("postCode", postCode);
        paramsMap.put("consignee", consignee);
        paramsMap.put("mobile", mobile);
        paramsMap.put("url", BASE_URL + editAddressUrl);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        // Added to the form after signing, as in every POST in this class.
        builder.add("sign", sign);
        Client.post(editAddressUrl, builder, handler);
    }
    /**
     * 删除地址
     */
    public void del_address(String buyerId, String id) {
        // Writes both ids to the debug log before building the request.
        LogApi.DebugLog("test", "params====buyerId===" + buyerId + "===id===" + id);
        String url = "/consignaddress/mobile/del";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("buyerId", buyerId);
        builder.add("id", id);

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("buyerId", buyerId);
        // Both ids are signed and also sent in the form body.
        paramsMap.put("id", id);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        Client.post(url, builder, handler);
    }
    /**
     * 获取发票列表
     */

    public void get_invoice(String buyerId) {
        // buyerId travels as a path segment, so only the url entry is signed.
        String url = "/invoice/buyerid/" + buyerId;

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign;
        Client.get(url, handler);
    }

    /**
     * 设置默认发票
     *
     * @param buyerId
     * @param id
     */
    public void invoice_set_default(String buyerId, String id) {
        // Writes both ids to the debug log before building the request.
        LogApi.DebugLog("test", "===buyerId===" + buyerId + "===id===" + id);
        // id and buyerId are path segments, in that order; id 5 and buyerId 9 give
        // "/invoice/setdefault/5/9".
        String url = "/invoice/setdefault/" + id + "/" + buyerId;

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        // For this PUT the sign is appended to the query and also sent as the only form field.
        url += "?sign=" + sign;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("sign", sign);
        // The only PUT in this class.
        Client.put(url, builder, handler);
    }
    /**
     * 删除发票
     *
     * @param buyerId
     * @param id
     */
    public void invoice_del(String buyerId, String id) {
        // Both ids are signed and sent in the form body.
        String url = "/invoice/mobile/del";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("buyerId", buyerId);
        builder.add("id", id);

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("buyerId", buyerId);
        paramsMap.put("id", id);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        Client.post(url, builder, handler);
    }
    /**
     * 添加发票
     */
    public void add_invoice(String dealerId, String invTitle, String taxpayeRno, String regAddress, String regTelphone,
                            String bank, String bankAccount, String invType, String isDefault, String invTitleType) {
        String url = "/invoice/addAppMallInvoice";
        // Every argument becomes a form field, and the sign is added after the map below is
        // signed.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("dealerId", dealerId);
        builder.add("invTitle", invTitle);
        builder.add("taxpayeRno", taxpayeRno);
        builder.add("regAddress", regAddress);
        builder.add("regTelphone", regTelphone);
        builder.add("bank", bank);
        builder.add("bankAccount", bankAccount);
        builder.add("invType", invType);
        builder.add("isDefault", isDefault);
        builder.add("invTitleType", invTitleType);

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("buyerId", dealerId);
        paramsMap.put("invTitle", invTitle);
        paramsMap.put("taxpayeRno", taxpayeRno);
        paramsMap.put("regAddress", regAddress);
        paramsMap.put("regTelphone", regTelphone);
        paramsMap.put("bank", bank);
        paramsMap.put("bankAccount", bankAccount);
        paramsMap.put("invType", invType);
        paramsMap.put("isDefault", isDefault);
        paramsMap.put("invTitleType", invTitleType);
        paramsMap.put("url", BASE_URL + url);
        // The sign is computed once over the map and then appended to the form.
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        Client.post(url, builder, handler);
    }
    /**
     * 修改发票
     */
    public void edit_invoice(String itemId, String dealerId, String invTitle, String taxpayeRno, String regAddress, String regTelphone,
                             String bank, String bankAccount, String invType, String isDefault, String invTitleType) {
        String url = "/invoice/mobile/edit";
        FormBody.Builder builder = new FormBody.Builder();
        // itemId is sent as id and dealerId as buyerId, both in the form and in the map.
        builder.add("id", itemId);
        builder.add("invTitle", invTitle);
        builder.add("buyerId", dealerId);
        builder.add("taxpayeRno", taxpayeRno);
        builder.add("regAddress", regAddress);
        builder.add("regTelphone", regTelphone);
        builder.add("bank", bank);
        builder.add("bankAccount", bankAccount);
        builder.add("invType", invType);
        builder.add("isDefault", isDefault);
        builder.add("invTitleType", invTitleType);

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("id", itemId);
        paramsMap.put("invTitle", invTitle);
        paramsMap.put("buyerId", dealerId);
        paramsMap.put("taxpayeRno", taxpayeRno);
        paramsMap.put("regAddress", regAddress);
        paramsMap.put("regTelphone", regTelphone);
        paramsMap.put("bank", bank);
        paramsMap.put("bankAccount", bankAccount);
        paramsMap.put("invType", invType);
        paramsMap.put("isDefault", isDefault);
        paramsMap.put("invTitleType", invTitleType);
        paramsMap.put("url", BASE_URL + url);

        // The sign is computed only after every field, including url, has been put in the map.
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        Client.post(url, builder, handler);
    }
    /**
     * 订单提交
     */
    public void commit_order(String buyDealerId, String consignAddressId, String invoiceAddressId, String invoiceId, String cartIdsJsonStr) {
        // Writes every order argument to the debug log before the request is built.
        LogApi.DebugLog("test", "====buyerId===" + buyDealerId + "===consignAddressId===" + consignAddressId
                + "===invoiceAddressId===" + invoiceAddressId + "===invoiceId===" + invoiceId + "===cartIds===" + cartIdsJsonStr);
        String url = "/order/app/mallOrder";

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("buyerId", buyDealerId);
        builder.add("consignAddressId", consignAddressId);
        // An invoice address is sent only when StringUtil.valid accepts it. The same test guards
        // the map below, so a field left out of the form is also left out of the sign.
        if (StringUtil.valid(invoiceAddressId, true))
            builder.add("invoiceAddressId", invoiceAddressId);
        if (StringUtil.valid(invoiceId, true))
            builder.add("invoiceId", invoiceId);
        builder.add("cartIds", cartIdsJsonStr);
        // orderChannel is fixed to "6" in both the form and the map.
        builder.add("orderChannel", "6");

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("buyerId", buyDealerId);
        paramsMap.put("consignAddressId", consignAddressId);
        // Same guard as for the form, so the signed set matches the fields actually sent.
        if (StringUtil.valid(invoiceAddressId, true))
            paramsMap.put("invoiceAddressId", invoiceAddressId);
        if (StringUtil.valid(invoiceId, true))
            paramsMap.put("invoiceId", invoiceId);
        paramsMap.put("cartIds", cartIdsJsonStr);
        paramsMap.put("orderChannel", "6");
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        Client.post(url, builder, handler);
    }
    /**
     * 支付
     */
    public void payment_pay(String dealerId, String orderId, int usePrepayment) {
        // The trailing slash is part of the path and therefore part of the signed url.
        String url = "/payment/app/pay/";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("dealerId", dealerId);
        builder.add("orderId", orderId);
        // The int is turned into its decimal text for both form and map; 1 becomes "1".
        builder.add("isUse", usePrepayment + "");

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("orderId", orderId);
        paramsMap.put("isUse", usePrepayment + "");
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        Client.post(url, builder, handler);
    }
    /**
     * 获取订单列表
     *
     * @param currentPageNo
     * @param dealerId
     * @param statue
     */
    public void get_order_list(int currentPageNo, String dealerId, String statue) {
        // Status and page number are path segments in that order; statue "2" and page 1 give
        // "/order/AppMallList/2/1".
        String url = "/order/AppMallList/" + statue + "/" + currentPageNo;

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        // Only dealerId is queried besides the sign, because it is the only other signed entry.
        url += "?sign=" + sign + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }
    /**
     * 确认收货
     *
     * @param orderId
     */
    public void goodsReceipt(String orderId) {
        // orderId is sent and signed as the only form field besides the sign.
        String url = "/order/app/receipt";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("orderId", orderId);
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("orderId", orderId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        Client.post(url, builder, handler);
    }
    /**
     * 删除订单
     *
     * @param orderId
     */
    public void delOrder(String orderId) {
        // orderId is in the path; the form carries nothing but the sign, which covers only the url
        // entry.
        String url = "/order/cancel/" + orderId;
        FormBody.Builder builder = new FormBody.Builder();

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        Client.post(url, builder, handler);
    }
    /**
     * 订单详情
     *
     * @param dealerId
     * @param orderId
     */
    public void get_order_detail(String dealerId, String orderId) {
        // A GET; both ids are signed and then repeated in the query.
        String url = "/order/detailAppMall";
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("orderId", orderId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign + "&dealerId=" + dealerId + "&orderId=" + orderId;
        Client.get(url, handler);
    }
    /**
     * 订单数量
     *
     * @param status
     */
    public void get_order_count(String status) {
        // status is a path segment, so the sign covers only the url.
        String url = "/order/count/status/" + status;

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign;
        Client.get(url, handler);
    }
    /**
     * 查询是否收藏夹
     *
     * @param dealerId
     * @param sellerGoodsId
     */
    public void get_is_favorite(String dealerId, String sellerGoodsId) {
        // Both ids are signed and repeated in the query.
        String url = "/memberFavorite/getNum1";
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("sellerGoodsId", sellerGoodsId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign + "&dealerId=" + dealerId + "&sellerGoodsId=" + sellerGoodsId;
        Client.get(url, handler);
    }
    /**
     * 添加收藏
     *
     * @param dealerId
     * @param sellerGoodsId
     */
    public void addFavorite(String dealerId, String sellerGoodsId) {
        // A POST with both ids in the form and in the signed map.
        String url = "/memberFavorite/addAppMemberFavorite";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("dealerId", dealerId);
        builder.add("sellerGoodsId", sellerGoodsId);
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("sellerGoodsId", sellerGoodsId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        Client.post(url, builder, handler);
    }

    /**
     * 取消收藏
     *
     * @param dealerId
     * @param sellerGoodsId
     */
    public void delFavorite(String dealerId, String sellerGoodsId) {
        String url = "/memberFavorite/deleteMemberFavorite";

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("dealerId", dealerId);
        // The single id is sent and signed under the plural key sellerGoodsIds.
        builder.add("sellerGoodsIds", sellerGoodsId);

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("sellerGoodsIds", sellerGoodsId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        Client.post(url, builder, handler);
    }
    /**
     * 查询收藏列表
     *
     * @param dealerId
     * @param currentPageNo
     * @param queryType
     */
    public void getFavoriteList(String dealerId, int currentPageNo, String queryType) {
        // The page number is a path segment; dealerId and queryType are signed and queried.
        String url = "/memberFavorite/selectMemberFavorite/" + currentPageNo;

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("queryType", queryType);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign + "&dealerId=" + dealerId + "&queryType=" + queryType;
        Client.get(url, handler);
    }
    /**
     * 修改密码
     *
     * @param userId
     * @param oldPwd
     * @param newPwd
     */
    public void modifyPassword(String userId, String oldPwd, String newPwd) {
        // userId is sent as loginId; both passwords are signed and sent in the form.
        String url = "/user/mobeditpwd";
        FormBody.Builder builder = new FormBody.Builder();

        builder.add("loginId", userId);
        builder.add("oldPassword", oldPwd);
        builder.add("newPassword", newPwd);
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("loginId", userId);
        paramsMap.put("oldPassword", oldPwd);
        paramsMap.put("newPassword", newPwd);
        paramsMap.put("url",  BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        Client.post(url, builder, handler);
    }

    /**
     * 找回
     *
     * @param dealerId
     * @param oldPwd
     * @param newPwd
     */
    public void findPassword(String dealerId, String oldPwd, String newPwd) {
        // The arguments are sent as mobile, code and newPassword: dealerId carries the mobile
        // number and oldPwd the verification code.
        String url = "/user/resetMallPwd";

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", dealerId);
        builder.add("code", oldPwd);
        builder.add("newPassword", newPwd);

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("mobile", dealerId);
        paramsMap.put("code", oldPwd);
        paramsMap.put("newPassword", newPwd);
        paramsMap.put("url", BASE_URL + url);
        // The sign covers all three fields plus the url entry.
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        Client.post(url, builder, handler);
    }

    /**
     * 验证码
     *
     * @param telephone
     */
    public void get_verify_code_find_pwd(String telephone) {
        // The argument is sent and signed under the key mobile, as in get_verify_code, but to a
        // different path.
        String url = "/sms/appMall/getPassword";

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("mobile", telephone);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign + "&mobile=" + telephone;
        Client.get(url, handler);
    }
    /**
     * 个人修改信息
     *
     * @param telephone
     * @param dealerName
     * @param linkman
     * @param gender
     * @param countryId
     * @param provinceId
     * @param cityId
     * @param areaId
     * @param address
     * @param qq
     * @param birthday
     */
    public void saveUpdateInfoForPerson(String dealerId, String telephone, String dealerName, String linkman, String gender, String countryId, String provinceId,
                                        String cityId, String areaId, String address, String qq, String birthday) {
        // Writes every profile field except dealerId to the debug log.
        LogApi.DebugLog("test", "===telephone===" + telephone + "===dealerName===" + dealerName + "===linkman===" + linkman + "===gender===" + gender
                + "===countryId===" + countryId + "===provinceId===" + provinceId + "===cityId===" + cityId + "===areaId===" + areaId
                + "===address===" + address + "===qq===" + qq + "===birthday===" + birthday);

        // Same path as saveUpdateInfoForCompany; the two differ only in the fields they send.
        String url = "/myinfo";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("dealerId", dealerId);
        builder.add("telephone", telephone);
        builder.add("dealerName", dealerName);
        builder.add("linkman", linkman);
        builder.add("gender", gender);
        builder.add("countryId", countryId);
        builder.add("provinceId", provinceId);
        builder.add("cityId", cityId);
        builder.add("areaId", areaId);
        builder.add("address", address);
        builder.add("qq", qq);
        builder.add("birthday", birthday);
        // The map holds the same twelve keys as the form, so the signed set matches the body.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("dealerId", dealerId);

        paramsMap.put("telephone", telephone);
        paramsMap.put("dealerName", dealerName);
        paramsMap.put("linkman", linkman);
        paramsMap.put("gender", gender);
        paramsMap.put("countryId", countryId);
        paramsMap.put("provinceId", provinceId);
        paramsMap.put("cityId", cityId);
        paramsMap.put("areaId", areaId);
        paramsMap.put("address", address);
        paramsMap.put("qq", qq);
        paramsMap.put("birthday", birthday);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        Client.post(url, builder, handler);
    }

    /**
     * 公司信息
     *
     * @param dealerId
     * @param dealerName
     * @param companyNature
     * @param companyScope
     * @param linkman
     * @param linkTel
     * @param qq
     */
    public void saveUpdateInfoForCompany(String dealerId, String dealerName, String companyNature, String companyScope, String linkman, String linkTel, String qq) {
        // The log labels companyNature and companyScope by the wire names they are sent under.
        LogApi.DebugLog("test", "===dealerId===" + dealerId + "===dealerName===" + dealerName + "===saleCustomerGroup===" + companyNature + "===operateScope===" + companyScope + "===linkman===" + linkman + "===linkTel===" + linkTel + "===qq===" + qq);
        String url = "/myinfo";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("dealerId", dealerId);
        builder.add("dealerName", dealerName);
        // companyNature is sent as saleCustomerGroup and companyScope as operateScope, in both
        // form and map.
        builder.add("saleCustomerGroup", companyNature);
        builder.add("operateScope", companyScope);
        builder.add("linkman", linkman);
        builder.add("linkTel", linkTel);
        builder.add("qq", qq);
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("dealerName", dealerName);
        paramsMap.put("saleCustomerGroup", companyNature);
        paramsMap.put("operateScope", companyScope);
        paramsMap.put("linkman", linkman);
        paramsMap.put("linkTel", linkTel);
        paramsMap.put("qq", qq);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        Client.post(url, builder, handler);
    }
    /**
     * 获取个人信息
     *
     * @param dealerId
     */
    public void getUserInfo(String dealerId) {
        // The trailing slash differs from the path the save methods post to, so it signs a
        // different url.
        String url = "/myinfo/";
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }
    /**
     * 品牌
     *
     * @param brandInitial
     */
    public void get_brand_select(String brandInitial) {
        // brandInitial is sent and signed under the key goodsInitial.
        String url = "/brand/app/selectForSaleBrands/";
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("goodsInitial", brandInitial);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign + "&goodsInitial=" + brandInitial;
        Client.get(url, handler);
    }
    /**
     * 版本号
     *
     * @param channel
     * @param build
     */
    public void get_version(String channel, int build) {
        // Writes channel and build to the debug log.
        LogApi.DebugLog("test", "channel===" + channel + "===build===" + build);
        String url = "/AppMallStoreNew/1";

        FormBody.Builder builder = new FormBody.Builder();

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("channel", channel);
        // build is signed and sent as its decimal text; 42 becomes "42".
        paramsMap.put("build", build + "");
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        // Here the sign is added to the form before the other fields, but it is still computed
        // over the complete map.
        builder.add("sign", sign);
        builder.add("channel", channel);
        builder.add("build", build + "");

        Client.post(url, builder, handler);
    }
    /**
     * 热门搜索
     */
    public void hot_search() {
        // Same endpoint as get_hot_search but with a trailing slash, so the signed url differs.
        String url = "/goods/hotSearch/";
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign;
        Client.get(url, handler);
    }
    /**
     * 分类
     *
     * @param goodsInitial
     */
    public void get_category_select(String goodsInitial) {
        // No trailing slash, unlike the path getBrandList signs for the same endpoint.
        String url = "/category/app/selectCategory";

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("goodsInitial", goodsInitial);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign + "&goodsInitial=" + goodsInitial;
        Client.get(url, handler);
    }
    /**
     *最新上货
     */
    public void get_home_new_sale_goods() {
        // A parameterless GET signed over its path alone.
        String url = "/index/mall/getHomeRecGoodsImgs";
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign;
        Client.get(url, handler);
    }
    /**
     * 首页楼层数据
     */
    public void get_home_new_floor() {
        // A parameterless GET; only the url is signed.
        String url = "/index/appMall/getHomeFloors";
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign;
        Client.get(url, handler);
    }
    /**
     * 微信支付
     */

    public void get_wx_pay_info(String dealerId, String orderId, String isPre) {
        // isPre is sent as isbalance, and isMall is fixed to "1" in both the form and the map.
        String url = "/payment/appWeixin";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("dealerId", dealerId);
        builder.add("orderId", orderId);
        builder.add("isbalance", isPre);
        builder.add("isMall", "1");

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("orderId", orderId);
        paramsMap.put("isbalance", isPre);
        paramsMap.put("isMall", "1");
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        Client.post(url, builder, handler);
    }
    /**
     * 智齿客服
     */
    public void get_zhi_chi_group_id(String dealerId) {
        // dealerId is signed and repeated in the query.
        String url = "/user/app/getMallSobotInfo";
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }
    /**
     * 支付宝安全支付
     */
    public void get_ali_pay_info(String dealerId, String orderId, String isPre) {

        // paymentType and payType are fixed strings; isPre is sent as isbalance.
        String url = "/payment/beeCloudSubmit";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("dealerId", dealerId);
        builder.add("orderId", orderId);
        builder.add("isbalance", isPre);
        builder.add("paymentType", "alipayDirectPlugin");
        builder.add("payType", "alipay");

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("orderId", orderId);
        paramsMap.put("isbalance", isPre);
        paramsMap.put("paymentType", "alipayDirectPlugin");
        paramsMap.put("payType", "alipay");
        paramsMap.put("platform", "2");

        // The url entry is added last, after all the payment fields.
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        builder.add("sign", sign);
        Client.post(url, builder, handler);
    }
    /**
     * 积分数据
     *
     * @param dealerId
     * @param isRecommend
     * @param type
     */
    public void get_score_store_list(String url, String dealerId, int isRecommend, int type) {
        // The url argument is overwritten with the full path; "list" becomes
        // "/giftStore/app/list", and that value is what gets signed.
        url = "/giftStore/app/" + url;

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("dealerId", dealerId);
        // Both ints are signed as decimal text and appended to the query the same way; isRecommend
        // 1 and type 0 give "isRecommend=1&type=0".
        paramsMap.put("isRecommend", isRecommend + "");
        paramsMap.put("type", type + "");
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign + "&dealerId=" + dealerId + "&isRecommend=" + isRecommend + "&type=" + type;
        Client.get(url, handler);
    }
    /**
     * 默认地址
     *
     * @param dealerId
     */
    public void get_default_address(String dealerId) {
        // dealerId is a path segment, so only the url is signed.
        String url = "/consignaddress/default/" + dealerId;
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url += "?sign=" + sign;
        Client.get(url, handler);
    }
    /**
     * 兑换记录
     */

    public void get_exchange_record_list(String giftId, String dealerId) {
        // Declared final, so the signed query string is built in newUrl instead of being appended
        // to url.
        final String url = "/giftExchangeRecord/selectAppGift/" + giftId;

        Map<String, Object> paramsMap = new HashMap<String, Object>();

        paramsMap.put("dealerId", dealerId);
        paramsMap.put("url", BASE_URL + url);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        // dealerId is the only signed entry besides url, so it is the only one queried.
        String newUrl = url + "?sign=" + sign + "&dealerId=" + dealerId;
        Client.get(newUrl, handler);

    }
    /**
     * 提交兑换
     */
    public void add_exchange(String dealerId, String giftId, String num, String address) {
        // Although this submits an exchange, it is a GET with every parameter in the query;
        // address is sent as consignAddressId.
        String getStringUrl = "/giftExchangeRecord/addAppGiftRecord/";

        Map<String, Object> paramsMap = new HashMap<String, Object>();

        paramsMap.put("dealerId", dealerId);
        paramsMap.put("giftId", giftId);
        paramsMap.put("num", num);
        paramsMap.put("consignAddressId", address);
        paramsMap.put("url", BASE_URL + getStringUrl);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        // Each signed entry is repeated in the query, appended as given without encoding.
        String newUrl = getStringUrl + "?sign=" + sign + "&dealerId=" + dealerId + "&giftId=" + giftId + "&num=" + num + "&consignAddressId=" + address;
        Client.get(newUrl, handler);

    }

    /**
     * 删除兑换记录
     */
    public void deleteExchangeRecordByIds(String id, String idsStr) {
        // id is a path segment; idsStr is sent and signed as ids.
        String url = "/giftExchangeRecord/appdelete/" + id;
        FormBody.Builder builder = new FormBody.Builder();
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("ids", idsStr);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);

        // The sign is added before ids, which does not change what it covers.
        builder.add("sign", sign);
        builder.add("ids", idsStr);

        Client.post(url, builder, handler);
    }

    /**
     * app启动
     */
    public void doAppBoot(int width,int height) {
		// Unlike every other request here, this one is unsigned and hands callback to Client.doGet
		// directly rather than through handler. Width 1080 and height 1920 give
		// "/adver/getAppStartAdvers?width=1080&height=1920".
		Client.doGet("/adver/getAppStartAdvers?width="+width+"&height="+height,callback);
	}

}
