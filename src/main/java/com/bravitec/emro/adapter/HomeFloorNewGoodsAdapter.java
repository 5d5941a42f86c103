/*
 * Builds the rows of a home-page floor list in three layouts, chosen from each entity's layout
 * type: a single goods card, a single clickable image, or a grid of brands. setData copies the
 * caller's list into mData and refreshes, and getCount, getItem and getView all read that copy.
 * getView sizes each row from the screen width of the hosting Activity, binds the entity to a
 * holder kept in the row view's tag, and attaches click handlers that open goods detail, a shop
 * search or a web page. Image clicks go through imgJump, which pulls the keyword out of search
 * URLs with getValueByName.
 */
package com.bravitec.emro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.CommonWebActivity;
import com.bravitec.emro.activity.GoodsDetailActivity;
import com.bravitec.emro.activity.ShopListActivity;
import com.bravitec.emro.model.Brands;
import com.bravitec.emro.model.HomeFloorItemEntity;
import com.bravitec.emro.util.BitmapHelp;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.view.GridViewForScrollView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

//新版首页楼层
public class HomeFloorNewGoodsAdapter extends BaseAdapter {

    /**
     * Used for inflating, loading images, reading strings and starting activities; getView also
     * casts it to Activity to read display metrics, so it must be an Activity.
     */
    private Context context;
    /**
     * Rows owned by the adapter; setData replaces the contents rather than the reference, so this
     * list is never null.
     */
    private List<HomeFloorItemEntity> mData = new ArrayList<>();

    /**
     * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount() - 1
     * because the list uses them to pick which recycled rows to hand back.
     */
    public static final int GOODS = 0;//商品视图
    public static final int IMG = 1;//图片视图
    public static final int BRAND = 2;//品牌列表


    public HomeFloorNewGoodsAdapter(Context ct) {
        context = ct;
    }


    /**
     * A null list is ignored and the current rows stay; otherwise the rows are copied, so later
     * changes to the caller's list do not reach the adapter until setData is called again.
     */
    public void setData(List<HomeFloorItemEntity> list) {
        if (list != null && mData != null) {
            mData.clear();
            mData.addAll(list);
            this.notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public HomeFloorItemEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 有几种界面
     */
    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct ids getItemViewType can return: GOODS, IMG and BRAND.
        return 3;
    }

    /**
     * 根据位置判断当前界面
     */
    @Override
    public int getItemViewType(int position) {
        // Layout type 1 maps to GOODS, 2 to IMG and 3 to BRAND; any other value, such as 0 or 4,
        // falls back to the image layout.
        if (getItem(position).getLayoutType() == 1) {
            return GOODS;
        } else if (getItem(position).getLayoutType() == 2) {
            return IMG;
        } else if (getItem(position).getLayoutType() == 3) {
            return BRAND;
        } else {
            return IMG;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listeners created below can capture this row's entity.
        final HomeFloorItemEntity homeFloorGoodsEntity = mData.get(position);
        View view = null;
        GoodViewHolder goodHolder;
        ImgViewHolder importHolder;
        BrandViewHolder brandHolder;

        // Reads the screen width used by every branch below; the cast fails unless the context
        // given to the constructor is an Activity.
        Display display = ((Activity) context).getWindow().getWindowManager().getDefaultDisplay();

        DisplayMetrics d = new DisplayMetrics();
        display.getMetrics(d);

        // getItemViewType only returns the three handled ids, so one case always runs and view is
        // set before it is returned.
        switch (getItemViewType(position)) {

            case GOODS:
                // A recycled convertView has the same view type, so its tag holds the matching
                // holder; GoodViewHolder stores itself in the tag when it is created.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_floor_grid_layout, null);
                    goodHolder = new GoodViewHolder(convertView);
                    view = convertView;
                } else {
                    view = convertView;
                    goodHolder = (GoodViewHolder) convertView.getTag();
                }

                ViewGroup.LayoutParams gp = goodHolder.item.getLayoutParams();
                // Row height is 70% of the screen width, e.g. 1080 px wide gives 1080 * 7 / 10 =
                // 756 px; the image and brand rows use the same rule.
                gp.height = d.widthPixels * 7 / 10;
                goodHolder.item.setLayoutParams(gp);

                ViewGroup.LayoutParams paramsGoodsImg = goodHolder.goodsImg.getLayoutParams();
                // Square image a third of the screen width, e.g. 360 x 360 px on a 1080 px screen.
                paramsGoodsImg.height = d.widthPixels / 3;
                paramsGoodsImg.width = d.widthPixels / 3;
                goodHolder.goodsImg.setLayoutParams(paramsGoodsImg);
                // Loads the resized variant built by getImage rather than the raw image URL.
                BitmapHelp.display(context, getImage(homeFloorGoodsEntity.getImage()), goodHolder.goodsImg);

                // Always two decimals with at least one integer digit: 12.5 becomes 12.50 and 0.5
                // becomes 0.50.
                DecimalFormat df = new DecimalFormat("######0.00");
                goodHolder.goodsPrice.setText(context.getString(R.string.goods_price, df.format(homeFloorGoodsEntity.getSalePrice())));
                goodHolder.goodsMarketPrice.setText(context.getString(R.string.goods_price, df.format(homeFloorGoodsEntity.getMarketPrice())));
                // Draws the market price struck through so it reads as the old price next to the
                // sale price.
                goodHolder.goodsMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                goodHolder.goodsName.setText(homeFloorGoodsEntity.getGoodsName());

                // Set on every bind, not only on inflation, so a recycled row opens the goods of
                // its current entity.
                goodHolder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // Reports the click to the GrowingIO agent before handling it.
                        VdsAgent.onClick(this, v);
                        Bundle b = new Bundle();
                        // GoodsDetailActivity receives the goods id under the key sellerGoodsId.
                        b.putString("sellerGoodsId", homeFloorGoodsEntity.getSellerGoodsId());
                        Intent it = new Intent();
                        it.setClass(context, GoodsDetailActivity.class);
                        it.putExtras(b);
                        context.startActivity(it);
                    }
                });

                break;

            case IMG:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_floor_img_layout, null);
                    importHolder = new ImgViewHolder(convertView);
                    view = convertView;

                } else {
                    view = convertView;
                    importHolder = (ImgViewHolder) convertView.getTag();

                }

                // The image row holds only the right image; its height follows the same 7/10 rule.
                ViewGroup.LayoutParams ip = importHolder.rightImg.getLayoutParams();
                ip.height = d.widthPixels * 7 / 10;
                importHolder.rightImg.setLayoutParams(ip);

                BitmapHelp.display(context, homeFloorGoodsEntity.getRightImg(), importHolder.rightImg);
                importHolder.rightImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // Navigates by the entity's right URL, using the right brief as the page
                        // title.
                        imgJump(homeFloorGoodsEntity.getRightUrl(), homeFloorGoodsEntity.getRightBrief());
                    }
                });


                break;
            case BRAND:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_floor_brand_layout, null);
                    brandHolder = new BrandViewHolder(convertView);
                    view = convertView;

                } else {
                    view = convertView;
                    brandHolder = (BrandViewHolder) convertView.getTag();
                }

                ViewGroup.LayoutParams bp = brandHolder.item.getLayoutParams();
                bp.height = d.widthPixels * 7 / 10;
                brandHolder.item.setLayoutParams(bp);

                // Ten or more brands hide the bottom line; below ten, the line's width depends on
                // whether the count is odd or even.
                if (getItem(position).getHomeFloorBrands().size() >= 10) {
                    brandHolder.bottomLine.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams lp = brandHolder.bottomLine.getLayoutParams();
                    if (getItem(position).getHomeFloorBrands().size() % 2 != 0) {
                        // Odd count gives a quarter of the screen width, e.g. 7 brands on a 1080
                        // px screen give 270 px; an even count gives half, 540 px.
                        lp.width = d.widthPixels / 4;
                        brandHolder.bottomLine.setLayoutParams(lp);
                    } else {
                        lp.width = d.widthPixels / 2;
                        brandHolder.bottomLine.setLayoutParams(lp);

                    }
                    brandHolder.bottomLine.setVisibility(View.VISIBLE);
                }
                // 品牌数为奇数时补一个空品牌占位
                if (getItem(position).getHomeFloorBrands().size() < 10 && getItem(position).getHomeFloorBrands().size() % 2 != 0) {
                    // The grid gets a copy of the brands plus one Brands with a null id, e.g. 5
                    // brands become 6 cells, while the entity's own list is left unchanged.
                    Brands nullBrands = new Brands();
                    nullBrands.setBrandId(null);
                    List<Brands> brands = new ArrayList<>();
                    brands.addAll(getItem(position).getHomeFloorBrands());
                    brands.add(nullBrands);
                    brandHolder.homeFloorBrandAdapter.setData(brands);
                } else {
                    // Even counts, and any count of ten or more, are passed through unchanged.
                    brandHolder.homeFloorBrandAdapter.setData(getItem(position).getHomeFloorBrands());
                }

                break;


        }

        return view;
    }



    /**
     * Cuts the URL at its extension and inserts !400400 before it, e.g. a/b.jpg becomes
     * a/b!400400.jpg. The .png check runs second, so it wins when a URL contains both; a URL with
     * neither extension gives an empty string.
     */
    private String getImage(String url) {
        String newUrl = "";
        if (url.contains(".jpg")) {
            newUrl = url.split(".jpg")[0] + "!400400.jpg";
        }
        if (url.contains(".png")) {
            newUrl = url.split(".png")[0] + "!400400.png";
        }
        return newUrl;
    }


    /**
     * Holds the goods card views; created once per inflated row and stored in that row's tag.
     */
    class GoodViewHolder {

        ImageView goodsImg;
        TextView goodsPrice, goodsMarketPrice, goodsName;
        LinearLayout item;

        public GoodViewHolder(View view) {
            goodsImg = (ImageView) view.findViewById(R.id.home_goods_img);
            goodsPrice = (TextView) view.findViewById(R.id.home_goods_price);
            goodsMarketPrice = (TextView) view.findViewById(R.id.home_re_list_market_price);
            goodsName = (TextView) view.findViewById(R.id.home_goods_name);
            item = (LinearLayout) view.findViewById(R.id.home_base_goods_item);
            view.setTag(this);
        }
    }

    class ImgViewHolder {
        ImageView rightImg;

        public ImgViewHolder(View view) {
            rightImg = (ImageView) view.findViewById(R.id.home_floor_right_img);
            view.setTag(this);
        }
    }

    /**
     * Each brand row owns one HomeFloorBrandAdapter, created once and attached to the grid, so
     * rebinding a recycled row only calls setData on it.
     */
    class BrandViewHolder {
        GridViewForScrollView brandGrid;
        LinearLayout item;
        View bottomLine;
        HomeFloorBrandAdapter homeFloorBrandAdapter;

        public BrandViewHolder(View view) {
            brandGrid = (GridViewForScrollView) view.findViewById(R.id.home_floor_brand_grid);
            item = (LinearLayout) view.findViewById(R.id.brand_container_view);
            bottomLine = (View) view.findViewById(R.id.brand_gird_bottom_line);
            homeFloorBrandAdapter = new HomeFloorBrandAdapter(context);
            brandGrid.setAdapter(homeFloorBrandAdapter);
            view.setTag(this);
        }
    }

    /**
     * URLs containing search open ShopListActivity with the keyword query value; any other URL
     * opens CommonWebActivity with the URL and a title that falls back to 活动 when StringUtil.valid
     * rejects bannerTitle. A URL that StringUtil.valid rejects does nothing.
     */
    private void imgJump(String bannerUrl, String bannerTitle) {
        if (!StringUtil.valid(bannerUrl, true)) return;

        if (bannerUrl.contains("search")) {
            LogApi.DebugLog("banner_url===", "========keyword=========" + getValueByName(bannerUrl, "keyword"));
            Intent it = new Intent(context, ShopListActivity.class);
            String keyword = getValueByName(bannerUrl, "keyword");
            try {
                // Decoding twice turns a keyword that was encoded twice into plain text, e.g.
                // a%2520b becomes a%20b and then a b. A malformed escape throws
                // IllegalArgumentException, which is caught, and the keyword keeps the last value
                // that decoded.
                keyword = URLDecoder.decode(keyword, "utf-8");
                keyword = URLDecoder.decode(keyword, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            it.putExtra("keyword", keyword);
            context.startActivity(it);
        } else {
            Intent banner = new Intent(context, CommonWebActivity.class);
            banner.putExtra("url", bannerUrl);
            banner.putExtra("title", !StringUtil.valid(bannerTitle, true) ? "活动" : bannerTitle);
            context.startActivity(banner);
        }


    }

    public String getValueByName(String url, String name) {
        String value = "";
        url = url.substring(url.indexOf("?") + 1);
        String arrSplit[] = url.split("&");
        for (String strSplit : arrSplit) {
            if (strSplit.contains(name)) {
                value = strSplit.replace(name + "=", "");
                break;
            }
        }
        return value;
    }


}
