/*
 * Lists favorite goods with image, name and price, plus a select toggle that can be shown or
 * hidden. Tapping the toggle hands the item to MyFavoriteListActivity, which owns the selection
 * state. The adapter only draws each item's isFavoriteSelect flag.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.MyFavoriteListActivity;
import com.bravitec.emro.model.GoodsListItem;
import com.bravitec.emro.util.BitmapHelp;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyFavoritesListAdapter extends BaseAdapter {
    private Context mContext;
    private List<GoodsListItem> mList = new ArrayList<GoodsListItem>();
    private boolean isShowSelectImg;

    public MyFavoritesListAdapter(List<GoodsListItem> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    /**
     * Changes the flag for every row and triggers a redraw, since getView reads it on each bind.
     */
    public void showSelectImg(boolean isShowSelectImg){
        this.isShowSelectImg = isShowSelectImg;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so getView is never asked for a row.
        if (mList == null) return 0;
        return mList.size();
    }

    @Override
    public GoodsListItem getItem(int position) {
        if (mList == null) return null;
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShopGoodListViewHolder shopGoodListViewHolder;
        //判断视图是否存在

        if (convertView == null) {
            shopGoodListViewHolder = new ShopGoodListViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_favorite_list_layout, null, false);

            shopGoodListViewHolder.imageView = (ImageView) convertView.findViewById(R.id.img_goods);
            shopGoodListViewHolder.selectImg = (ImageView) convertView.findViewById(R.id.select_img);
            shopGoodListViewHolder.titleView = (TextView) convertView.findViewById(R.id.title_goods);
            shopGoodListViewHolder.salePriceView = (TextView) convertView.findViewById(R.id.price_sale_goods);

            //用convertView把shopGoodListViewHolder传出去
            convertView.setTag(shopGoodListViewHolder);
        } else {
            shopGoodListViewHolder = (ShopGoodListViewHolder) convertView.getTag();
        }

        // Both branches are needed, because a recycled row keeps the visibility it had before.
        if(isShowSelectImg){
            shopGoodListViewHolder.selectImg.setVisibility(View.VISIBLE);
        } else {
            shopGoodListViewHolder.selectImg.setVisibility(View.GONE);
        }

        DecimalFormat df1 = new DecimalFormat("#0.00");
        GoodsListItem goodsListItem = mList.get(position);

        shopGoodListViewHolder.titleView.setText(goodsListItem.getGoodsName());
        // The sale price must be a numeric string, or parseDouble throws. The pattern gives two
        // decimals, so "12.5" shows as 12.50.
        String price = df1.format(Double.parseDouble(goodsListItem.getSalePrice()));
        shopGoodListViewHolder.salePriceView.setText("¥" + price);

        String url = getImage(goodsListItem.getImage());
        BitmapHelp.display(mContext, url, shopGoodListViewHolder.imageView);

        // Re-set on each bind so the click reports this position's item. The context must be a
        // MyFavoriteListActivity for the cast to succeed.
        shopGoodListViewHolder.selectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ((MyFavoriteListActivity)mContext).clickSelectImg(getItem(position));
            }
        });

        if(getItem(position).isFavoriteSelect()){
            shopGoodListViewHolder.selectImg.setImageResource(R.drawable.choseon);
        } else {
            shopGoodListViewHolder.selectImg.setImageResource(R.drawable.choseoff);
        }

        //返回view给getView函数的调用者
        return convertView;
    }

    class ShopGoodListViewHolder {
        TextView titleView, salePriceView;
        ImageView imageView, selectImg;
    }

    /**
     * Inserts the size suffix before the extension: "a/b.jpg" becomes "a/b!400400.jpg". A URL with
     * neither extension yields an empty string, and when both appear the .png rule, applied
     * second, wins.
     */
    private String getImage(String url) {
        String imageUrl = "";
        if (url.contains(".jpg")) {
            imageUrl = url.split(".jpg")[0] + "!400400.jpg";

        }
        if (url.contains(".png")) {
            imageUrl = url.split(".png")[0] + "!400400.png";
        }
        return imageUrl;
    }
}
