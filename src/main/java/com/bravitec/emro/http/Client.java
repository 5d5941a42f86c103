/*
 * Holds the mall backend's relative paths and one shared OkHttp client, through which every GET,
 * POST and PUT helper sends its request asynchronously. Each helper joins its path to BASE_URL,
 * logs the full address and enqueues the call, so the outcome reaches the caller's Callback rather
 * than a return value. The get, post and put helpers add a platform value of 12 to the request,
 * while doGet sends the path unchanged. File downloads go through a separate shared FinalHttp
 * instance instead of OkHttp.
 */
package com.bravitec.emro.http;

import android.content.Context;
import android.os.Environment;

import com.bravitec.emro.util.LogApi;

import java.io.File;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import okhttp3.Cache;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class Client {
    public static final String BASE_URL_DEVELOP = "http://192.168.1.67:8091/emro_interface";
    public static final String BASE_URL_ONLINE = "http://interface.mall.example/mall/V2";
    /**
     * Resolved once when the class loads: a JVM system property named emro.base_url replaces the
     * host, otherwise the online address is used, and every request helper prepends the result to
     * the paths below.
     */
    public static final String BASE_URL = System.getProperty("emro.base_url", BASE_URL_ONLINE);
    public static final String BASE_NATIVE_URL = "http://192.168.18.193:8083/";
    public static final String WEEX_HOT_RELOAD_NATIVE_URL = "http://192.168.18.193:8084";//weex扫码的地址

    public static final String KEY = "YOUR_API_KEY";
    //首页公告
    public static final String GET_HOME_NOTICE = "/index/mall/notice";
    //首页轮播图
    public static final String GET_HOME_BANNER = "/adver/appMall/1";
    //首页推荐商品的
    public static final String GET_HOME_RECOMMEND_GOODS = "/index/mall/dailyRecommendation";

    /**
     * Every path starts with a slash because the helpers concatenate it directly behind BASE_URL,
     * which ends without one; a path ending in a slash leaves room for whatever segment the caller
     * appends.
     */
    public static final String GET_HOME_ADV = "/index/mall/floorAdvertisement";
    public static final String GET_HOME_FLOOR_GOODS = "/index/floorGoods";
    public static final String GET_HOME_BRANDS = "/index/floorBrands";
    public static final String CART_LIST_URL = "/cart/cartList/";
    public static final String CART_ADD_SUB = "/cart/app/mallAdd";
    public static final String CART_DEL_GOODS = "/cart/mobile/del";
    public static final String CART_BALANCE = "/cart/app/cartOrder";
    public static final String CART_GOODS_NUM = "/cart/cartNum";
    public static final String CART_MALL_ADD_URL = "/cart/app/mallAdd/";

    /**
     * 商品详情
     */
    public static final String GOODS_MALL_DETAIL_URL = "/goods/mall/detail/";
    /**
     * Shared by all request helpers and built once in the static initializer, so its response
     * cache and connection pool are reused across calls.
     */
    private static OkHttpClient client;

    //个人中心
    static final String MYINFO_URL = "/myinfo/";
    static final String RECEIPT_URL = "/order/app/receipt";

    /**
     * 商品搜索
     */
    public static final String GOODS_SUGGEST = "/goods/mall/suggest";
    /**
     * 商品列表
     */
    static final String GOODS_SEARCH_FACE_URL = "/goods/search/face/";
    public static final String GOODS_SEARCH_URL = "/goods/search/appMall/";
    /**
     * 品牌
     */
    public static final String BRAND_URL = "/category/app/selectCategory/";
    static final String BRAND_SELECT_URL = "/brand/app/selectForSaleBrands/";
    /**
     * 应用商店地址
     */
    static final String APPSTORE_URL = "/AppMallStoreNew/1";
    /**
     * 我的积分
     */
    static final String MY_INTEGRAL_DETAIL = "/score/app/mall/findScoreRecord";
    /**
     * 删除积分记录
     */
    static final String DEL_INTEGRAL_ITEM = "/score/appdelete";
    /**
     * 兑换记录
     */
    static final String EXCHANGERECORD_URL = "/giftExchangeRecord/selectAppGift/";
    /**
     * 删除积分兑换记录
     */
    static final String DELETE_GIFT_EXCHANGE_RECORD = "/giftExchangeRecord/appdelete/";

    /**
     * 积分商城
     */
    static final String SCORESTORE_URL = "/giftStore/app/";

    /**
     * 积分兑换
     */
    static final String EXCHANGE_ADD_URL = "/giftExchangeRecord/addAppGiftRecord/";
    /**
     * 订单列表
     */
    static final String ORDER_LIST = "/order/AppMallList/";
    /**
     * 删除地址
     */
    public static final String DEL_ADDRESS_URL = "/consignaddress/mobile/del";

    /**
     * 取消订单
     */
    static final String ORDER_CANCEL = "/order/cancel/";

    /**
     * 添加订单
     */
    static final String CONFIRM_ORDER = "/order/app/mallOrder";
    /**
     * 获取地址
     */
    public static final String GET_ADRESS = "/consignaddress/buyerid/";

    /**
     * 设置默认地址
     */
    static final String INVOIC_SETDEFAULT_URL = "/invoice/setdefault/";
    static final String CONSIGNADDRESS_DEFAULT_URL = "/consignaddress/default/";
    /**
     * 修改地址信息
     */
    public static final String EDIT_ADDRESS_URL = "/consignaddress/mobileEdit";
    /**
     * 开票信息
     */
    static final String INVOICE_BUYERID_URL = "/invoice/buyerid/";
    /**
     * 新增开票信息
     */
    static final String ADD_INVOICE_URL = "/invoice/addAppMallInvoice";
    /**
     * 删除开票信息
     */
    static final String INVOIC_DEL_URL = "/invoice/mobile/del";
    /**
     * 新增地址
     */
    public static final String ADD_ADDRESS = "/consignaddress";
    /**
     * 修改开票信息
     */
    static final String EDIT_INVOICE_URL = "/invoice/mobile/edit";
    /**
     * 修改信息
     */
    static final String SAVE_OR_UPDATE_INFO = "/myinfo";
    /**
     * 改密码
     */
    static final String MODIFY_PASSWORD = "/user/mobeditpwd";
    /**
     * 收藏列表
     */
    static final String GET_FAVORITE_LIST = "/memberFavorite/selectMemberFavorite/";
    /**
     * 添加收藏
     */
    static final String ADD_FAVORITE = "/memberFavorite/addAppMemberFavorite";
    /**
     * 是否收藏
     */
    static final String GET_IS_FAVORITE = "/memberFavorite/getNum1";
    /**
     * 删除收藏
     */
    static final String DELETE_FAVORITE = "/memberFavorite/deleteMemberFavorite";
    /**
     * 找回密码
     */
    static final String FIND_PASSWORD = "/user/resetMallPwd";
    /**
     * 首页推荐商品图片
     */
    static final String GET_HOME_NEW_SALE_GOODS = "/index/mall/getHomeRecGoodsImgs";
    /**
     * 用户协议
     */
    public static final String AGREEMENT = "http://www.mall.example/emro_interface/page/agreement.html";
    public static final String APP_REGISTER = "/user/mall/register";
    static final String GET_ZHI_CHI_GROUP_ID = "/user/app/getMallSobotInfo";
    /**
     * 优惠券
     */
    static final String COUPON_LIST = "/mall/coupons/getCouponsOfMarket";
    /**
     * 领取优惠券
     */
    static final String GET_COUPON = "/mall/coupons/receiveCoupons";
    /**
     * 热门搜索
     */
    static final String HOT_SEARCH_URL = "/goods/hotSearch/";
    public static final String HOT_SEARCH = "/goods/hotSearch";
    /**
     * 支付宝支付获取订单信息
     */
    static final String ALI_PAY_GET_ORDER_INFO = "/payment/beeCloudSubmit";
    /**
     * 订单数量
     */
    static final String ORDER_COUNT_URL = "/order/count/status/";
    static final String ORDER_DETAIL = "/order/detailAppMall";
    /**
     * 注册验证码
     */
    public static final String REGISTER_GET_VERIFY_CODE = "/sms/appRegister/verify";
    static final String FIND_PWD_GET_VERIFY_CODE = "/sms/appMall/getPassword";
    static final String GET_HOME_NEW_FLOOR = "/index/appMall/getHomeFloors";
    static final String GET_WX_PAY_INFO = "/payment/appWeixin";
    public static final String APP_LOGIN = "/user/appMallLogin";
    static final String PAYMENT_PAY = "/payment/app/pay/";
    /**
     * 登录
     */
    public static final String LOGIN_URL = "/user/appMallLogin/";
    /**
     * 支付详情,收银台的
     */
    static final String TOPAYINFO = "/payment/app/toPayInfo/";

    public static final String SCORERULE_URL = "/page/about/jfRule.jsp";
    static final String APP_BOOT_URL = "/adver/getAppStartAdvers";

    /**
     * 选择分类
     */
    static final String SELECT_CATEGORY_URL = "/category/app/selectCategory";
    public static final String GET_COMPANY_NATURE = "/user/getCompanyNature";
    public static final String GET_COMPANY_SCOPE = "/brandlibrary/cate";

    /**
     * Used only by download, which resets its timeout on every call, so it is kept apart from the
     * OkHttp client and its settings.
     */
    private static FinalHttp fh = new FinalHttp();

    static {
        if (client == null) {
            // The response cache lives in a bravitec_mall/cache folder on external storage and is
            // capped at 10 * 1024 * 1024 = 10,485,760 bytes.
            File outputDir = new File(Environment.getExternalStorageDirectory() + "/bravitec_mall/cache");
            // Connecting may take up to 30 seconds, while a read or write may stall for at most 20
            // seconds each; failed connections are retried by OkHttp before the callback sees a
            // failure.
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .cache(new Cache(outputDir.getAbsoluteFile(), 10 * 1024 * 1024))
                    .build();
        }
    }

    /**
     * Returns false only when the BASE_URL_ONLINE constant contains the text "192", the prefix of
     * the local development hosts declared above.
     */
    public static boolean isOnlineEnvironment() {
        return !BASE_URL_ONLINE.contains("192");

    }


    /**
     * 下载文件到指定路径
     */
    static HttpHandler<File> download(Context ctx, String url, String filePath, AjaxCallBack<File> array) {
        // Applied to the shared FinalHttp instance before each transfer, so any timeout set on it
        // elsewhere is overwritten here.
        fh.configTimeout(30 * 1000);
        // Returns FinalHttp's handler so the caller keeps hold of the running transfer; progress
        // and the saved File are reported through the given callback.
        return fh.download(url, filePath, array);
    }

    /**
     * Appends the platform flag with "&", so url must already carry a query string; for example
     * "/goods/hotSearch?x=1" is sent as BASE_URL + "/goods/hotSearch?x=1&platform=12".
     */
    public static void get(String url, Callback callback) {
        url = url + "&platform=12";
        Request request = new Request.Builder().url(BASE_URL + url).build();
        LogApi.DebugLog("test", "url === " + BASE_URL + url);
        // enqueue returns at once; the response or failure reaches callback on an OkHttp
        // background thread, so any UI work there has to be posted to the main thread.
        client.newCall(request).enqueue(callback);
    }



    /**
     * Same as get but sends url untouched, for calls made without the platform flag or whose path
     * has no query string to append to.
     */
    public static void doGet(String url, Callback callback) {
        Request request = new Request.Builder().url(BASE_URL + url).build();
        LogApi.DebugLog("test", "url === " + BASE_URL + url);
        client.newCall(request).enqueue(callback);
    }

    /**
     * Adds platform=12 to the caller's own builder before building it, so the builder is changed
     * and reusing it for a second request would send the field twice.
     */
    public static void post(String url, FormBody.Builder builder, Callback callback) {
        builder.add("platform", "12");
        FormBody formBody = builder.build();
        Request request = new Request.Builder().url(BASE_URL + url).post(formBody).build();
        LogApi.DebugLog("test", "url ==== " + BASE_URL + url);
        client.newCall(request).enqueue(callback);
    }

    /**
     * Identical to post except that the form body is sent with the PUT method.
     */
    public static void put(String url, FormBody.Builder builder, Callback callback) {
        builder.add("platform", "12");
        FormBody formBody = builder.build();
        Request request = new Request.Builder().url(BASE_URL + url).put(formBody).build();
        LogApi.DebugLog("test", "url ==== " + BASE_URL + url);
        client.newCall(request).enqueue(callback);
    }


}
