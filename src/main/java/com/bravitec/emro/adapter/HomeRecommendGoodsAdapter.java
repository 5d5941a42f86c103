/*
 * Lists recommended goods on the home page from a list passed in at construction. getView reuses a
 * recycled row when the list offers one, keeping its HomeReViewHolder in the view tag, then fills
 * the image, name, sale price and market price from the item at that position.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravitec.emro.R;
import com.bravitec.emro.model.GoodsListItem;
import com.bravitec.emro.util.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

//首页精品推荐商品列表
public class HomeRecommendGoodsAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this with the caller's list, so getCount and getItem read that list
     * directly, and the list passed in must not be null.
     */
    private List<GoodsListItem> mData = new ArrayList<>();

    public HomeRecommendGoodsAdapter(Context ct, List<GoodsListItem> goodsList) {
        context = ct;
        mData = goodsList;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public GoodsListItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        HomeReViewHolder homeReViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_recommend_goods_list_layout, null);
            homeReViewHolder = new HomeReViewHolder(convertView);
            view = convertView;
            // Storing the holder lets a recycled row skip the view lookups done in
            // HomeReViewHolder.
            convertView.setTag(homeReViewHolder);
        } else {
            view = convertView;
            homeReViewHolder = (HomeReViewHolder) convertView.getTag();
        }

        BitmapHelp.display(context, getItem(position).getImage(),homeReViewHolder.homeReListImg);
        homeReViewHolder.homeReListName.setText(getItem(position).getGoodsName());
        // Prices go into the goods_price string as they are, without the two-decimal formatting
        // used on the home floor.
        homeReViewHolder.homeReListSalePrice.setText(context.getString(R.string.goods_price, getItem(position).getSalePrice()));
        homeReViewHolder.homeReListMarketPrice.setText(context.getString(R.string.goods_price, getItem(position).getMarketPrice()));

        return view;
    }



    static class HomeReViewHolder {
        @BindView(R.id.home_re_list_img)
        ImageView homeReListImg;
        @BindView(R.id.home_re_list_name)
        TextView homeReListName;
        @BindView(R.id.home_re_list_sale_price)
        TextView homeReListSalePrice;
        @BindView(R.id.home_re_list_market_price)
        TextView homeReListMarketPrice;
        @BindView(R.id.home_re_list_item)
        RelativeLayout homeReListItem;
        @BindView(R.id.morning_goods_left_divider_view)
        View morningGoodsLeftDividerView;

        HomeReViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    private String getImage(String url){
        String newUrl  = "";
        if (url.contains(".jpg")){
            newUrl = url.split(".jpg")[0] + "!400400.jpg";
        }
        if (url.contains(".png")){
            newUrl = url.split(".png")[0] + "!400400.png";
        }
        return newUrl;
    }


}
