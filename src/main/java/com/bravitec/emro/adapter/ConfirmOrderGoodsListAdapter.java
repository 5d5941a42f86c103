/*
 * Shows a fixed list of CartItem rows with the image, name, formatted price and count, and offers
 * no selection or quantity buttons. Tapping a row opens GoodsDetailActivity for the item's
 * sellerGoodsId. Rows are recycled through a CartViewHolder kept in the view's tag. Images are
 * requested at the "!400400" size from getImage. The list given to the constructor is read
 * directly, so the rows follow its current contents.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.GoodsDetailActivity;
import com.bravitec.emro.model.CartItem;
import com.bravitec.emro.util.BitmapHelp;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderGoodsListAdapter extends BaseAdapter {

    private List<CartItem> arrayList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;

    public ConfirmOrderGoodsListAdapter(Context mContext, List<CartItem> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View cart_item_view, ViewGroup viewGroup) {
        CartViewHolder holder = null;

        // A new row is inflated and tagged only when there is nothing to recycle; otherwise the
        // holder comes from the tag.
        if (cart_item_view == null) {
            holder = new CartViewHolder();
            cart_item_view = LayoutInflater.from(mContext).inflate(R.layout.item_confirm_order_goods_list, null);
            holder.goodImg = (ImageView) cart_item_view.findViewById(R.id.cart_goods_image);
            holder.goodName = (TextView) cart_item_view.findViewById(R.id.cart_goods_title);
            holder.goodPrice = (TextView) cart_item_view.findViewById(R.id.cart_goods_price);
            holder.goodNum = (TextView) cart_item_view.findViewById(R.id.cart_goods_num_text);

            holder.item = cart_item_view.findViewById(R.id.cart_list_go_to_detail_container);
            cart_item_view.setTag(holder);
        } else {
            holder = (CartViewHolder) cart_item_view.getTag();
        }


        // The item is captured as final so the click listener below opens the item this row showed
        // when bound.
        final CartItem cartItem = arrayList.get(position);

        //设置图片
        BitmapHelp.display(mContext, getImage(cartItem.getImage()), holder.goodImg);

        //标题
        holder.goodName.setText(cartItem.getGoodsName());
        //价格
        DecimalFormat df = new DecimalFormat("######0.00");
        // parseDouble throws on a non-numeric sale price. With "######0.00", "12.5" shows as
        // "12.50". The count then shows as "x" plus the stored string, so "3" becomes "x3".
        double price = Double.parseDouble(cartItem.getSalePrice());
        holder.goodPrice.setText(mContext.getString(R.string.goods_price, df.format(price)));
        //数量
        holder.goodNum.setText("x" + cartItem.getNum());

        //商品详情
        holder.item.setOnClickListener(new View.OnClickListener() {

            // A new listener replaces the old one on each bind, so a recycled row never opens its
            // previous item.
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The detail screen gets only the sellerGoodsId string in the extras bundle.
                Bundle bundle = new Bundle();
                bundle.putString("sellerGoodsId", cartItem.getSellerGoodsId());
                Intent intent = new Intent();
                intent.setClass(mContext, GoodsDetailActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        return cart_item_view;
    }

    /**
     * Inserts "!400400" before the extension. For example, "g/img.jpg" splits at ".jpg" into
     * "g/img" and becomes "g/img!400400.jpg". If both extensions appear, the later .png branch
     * decides. If neither does, an empty string is passed on for display.
     */
    private String getImage(String url) {
        String imgUrl = "";
        if (url.contains(".jpg")) {
            imgUrl = url.split(".jpg")[0] + "!400400" + ".jpg";
        }
        if (url.contains(".png")) {
            imgUrl = url.split(".png")[0] + "!400400" + ".png";
        }
        return imgUrl;
    }

    /**
     * Caches the views looked up once per inflated row.
     */
    class CartViewHolder {
        ImageView goodImg;
        TextView goodName;
        TextView goodPrice;
        TextView goodNum;
        View item;
    }

}
