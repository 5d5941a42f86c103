/*
 * Binds goods to grid cells that show an image, the sale price, a struck-through market price and
 * the name. Tapping a cell opens GoodsDetailActivity with the goods id. The list comes either from
 * the two-argument constructor, which keeps the caller's list itself, or from setData, which
 * clears and refills the current list in place. Before BitmapHelp loads an image, getImage
 * rewrites its path by inserting !400400 before the extension.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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
import com.bravitec.emro.activity.GoodsDetailActivity;
import com.bravitec.emro.model.GoodsListItem;
import com.bravitec.emro.util.BitmapHelp;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HomeFloorGoodsGridAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsListItem> mDatas = new ArrayList<GoodsListItem>();

    public HomeFloorGoodsGridAdapter(Context context, List<GoodsListItem> mDatas) {
        this.context = context;
        // Keeps a reference to the caller's list, not a copy. A later setData clears and refills
        // that same list, so the caller sees the change.
        this.mDatas = mDatas;
    }
    public HomeFloorGoodsGridAdapter(Context context) {
        this.context = context;


    }
    public void setData(List<GoodsListItem> mDatas) {
        // Clears first so the grid shows exactly the given goods. The argument must not be null.
        this.mDatas.clear();
        this.mDatas.addAll(mDatas);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // No cap here: every entry becomes a cell.
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        HomeGridViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new HomeGridViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.home_floor_grid_layout, null);
            viewHolder.goodsImg = (ImageView) view.findViewById(R.id.home_goods_img);
            viewHolder.goodsPrice = (TextView) view.findViewById(R.id.home_goods_price);
            viewHolder.goodsMarketPrice = (TextView) view.findViewById(R.id.home_re_list_market_price);
            viewHolder.goodsName = (TextView) view.findViewById(R.id.home_goods_name);
            viewHolder.item = (LinearLayout) view.findViewById(R.id.home_base_goods_item);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (HomeGridViewHolder) view.getTag();
        }

        // Captured as final so the listener opens the goods bound now, not whatever sits at this
        // position later.
        final GoodsListItem homeFloorGoodsEntity = mDatas.get(position);
        BitmapHelp.display(context, getImage(homeFloorGoodsEntity.getImage()), viewHolder.goodsImg);
        // Always shows two decimals and at least one integer digit. For example, sale price "12.5"
        // becomes 12.50 and "0.456" becomes 0.46. Float.valueOf throws on a null or non-numeric
        // price.
        DecimalFormat df = new DecimalFormat("######0.00");

        // Each formatted price is passed to the goods_price string resource as its argument.
        viewHolder.goodsPrice.setText(context.getString(R.string.goods_price, df.format(Float.valueOf(homeFloorGoodsEntity.getSalePrice()))));
        viewHolder.goodsMarketPrice.setText(context.getString(R.string.goods_price, df.format(Float.valueOf(homeFloorGoodsEntity.getMarketPrice()))));
        // Set on every bind, since the same TextView is reused across items.
        viewHolder.goodsMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.goodsName.setText(homeFloorGoodsEntity.getGoodsName());
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {

                VdsAgent.onClick(this, v);
                Bundle bundle = new Bundle();
                bundle.putString("sellerGoodsId", homeFloorGoodsEntity.getGoodsId());
                Intent intent = new Intent();
                intent.setClass(context, GoodsDetailActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);


            }
        });
        return view;
    }
    /**
     * split takes a regular expression, so the dot in ".jpg" matches any character. The text
     * before the first match is kept and !400400 plus the extension is appended: "a/b.jpg" becomes
     * "a/b!400400.jpg". A path with neither extension returns "". If a path contains both, the png
     * form wins because that check runs second.
     */
    private String getImage(String img) {
        String newImg = "";
        if (img.contains(".jpg")) {
            String[] strs = img.split(".jpg");
            newImg = strs[0] + "!400400.jpg";
        }

        if (img.contains(".png")) {
            String[] strs = img.split(".png");
            newImg = strs[0] + "!400400.png";
        }
        return newImg;
    }

    /**
     * Stored as the cell's tag so recycled cells skip findViewById.
     */
    class HomeGridViewHolder {
        ImageView goodsImg;
        TextView goodsPrice;
        TextView goodsMarketPrice;
        TextView goodsName;
        LinearLayout item;
    }

}
