/*
 * Renders the shopping cart as one row per CartItem, with a check mark, image, name, price,
 * quantity and plus and minus buttons. Plus and minus change the item's count in place by its
 * batch quantity, then pass the signed change to the CartFragment through changeGoodsNum. Tapping
 * the quantity asks the fragment for a number dialog. Tapping the row opens GoodsDetailActivity
 * for the item's sellerGoodsId. Rows are recycled through a CartViewHolder kept in each row's tag.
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
import com.bravitec.emro.fragment.CartFragment;
import com.bravitec.emro.model.CartItem;
import com.bravitec.emro.util.BitmapHelp;
import com.bravitec.emro.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CartListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CartItem> arrayList;
    private LayoutInflater mInflater;
    /**
     * Receives the setNumDialog and changeGoodsNum calls made from the row controls.
     */
    private CartFragment fragment;

    /**
     * Times of the last accepted plus and minus taps, used to drop taps that come within 500 ms.
     * They belong to the adapter, not to a row, so a tap on one row's button also blocks the same
     * button on every other row.
     */
    private long addFirstClickTime, addSecondClickTime;
    private long subFirstClickTime, subSecondClickTime;

    public CartListAdapter(Context context, ArrayList<CartItem> arrayList, CartFragment fragment) {
        this.mContext = context;
        this.arrayList = arrayList;
        this.mInflater = LayoutInflater.from(mContext);
        this.fragment = fragment;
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

        // The findViewById lookups run only for newly inflated rows; recycled rows take the holder
        // from their tag.
        if (cart_item_view == null) {
            holder = new CartViewHolder();
            cart_item_view = LayoutInflater.from(mContext).inflate(R.layout.item_cart_list, null);
            holder.chooseImg = (ImageView) cart_item_view.findViewById(R.id.cart_choose_button);
            holder.goodImg = (ImageView) cart_item_view.findViewById(R.id.cart_goods_image);
            holder.subImg = (ImageView) cart_item_view.findViewById(R.id.cart_goods_sub_button);
            holder.addImg = (ImageView) cart_item_view.findViewById(R.id.cart_goods_add_button);
            holder.goodName = (TextView) cart_item_view.findViewById(R.id.cart_goods_title);
            holder.goodPrice = (TextView) cart_item_view.findViewById(R.id.cart_goods_price);
            holder.goodNum = (TextView) cart_item_view.findViewById(R.id.cart_goods_num_text);
            holder.item = cart_item_view.findViewById(R.id.cart_list_go_to_detail_container);
            cart_item_view.setTag(holder);
        } else {
            holder = (CartViewHolder) cart_item_view.getTag();
        }


        final CartItem cartItem = arrayList.get(position);

        // Both states are set, because a recycled row keeps the previous item's check image.
        if (cartItem.ischeck()) {
            holder.chooseImg.setBackgroundResource(R.drawable.choseon);
        } else {
            holder.chooseImg.setBackgroundResource(R.drawable.choseoff);
        }

        //设置图片
        BitmapHelp.display(mContext, getImage(cartItem.getImage()), holder.goodImg);

        //标题
        holder.goodName.setText(cartItem.getGoodsName());
        //价格
        DecimalFormat df = new DecimalFormat("######0.00");
        // Double.parseDouble throws if the sale price is not a number. The pattern "######0.00"
        // keeps at least one integer digit and exactly two decimals, so "5" shows as "5.00" and
        // ".5" as "0.50".
        double price = Double.parseDouble(cartItem.getSalePrice());
        holder.goodPrice.setText(mContext.getString(R.string.goods_price, df.format(price)));
        //数量
        holder.goodNum.setText(cartItem.getNum());
        // The item is captured per bind, so the dialog always targets the item this row showed
        // when bound.
        holder.goodNum.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                fragment.setNumDialog(cartItem);
            }
        });

        //添加
        holder.addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                addSecondClickTime = System.currentTimeMillis();
                // For example, an accepted tap at 10000 ms is followed by a tap at 10300 ms: 300
                // is less than 500, so it returns. Only accepted taps move addFirstClickTime, so a
                // tap at 10600 ms passes. The first tap always passes because the field starts at
                // 0.
                if (addSecondClickTime - addFirstClickTime < 500L)
                    return;

                addFirstClickTime = System.currentTimeMillis();

                // The count is kept as a string and is parsed only when StringUtil.valid accepts
                // it; otherwise the tap does nothing.
                if (StringUtil.valid(cartItem.getNum(), true)) {

                    int nowNum = Integer.valueOf(cartItem.getNum());
                    // For example, a count of "10" with a batch of 5 becomes "15", and the
                    // fragment is told +5.
                    nowNum += cartItem.getBatchQuantity();
                    cartItem.setNum(nowNum + "");
                    fragment.changeGoodsNum(cartItem, cartItem.getBatchQuantity());
                }

            }
        });
        //减少
        holder.subImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                subSecondClickTime = System.currentTimeMillis();
                if (subSecondClickTime - subFirstClickTime < 500L)
                    return;

                subFirstClickTime = System.currentTimeMillis();

                if (StringUtil.valid(cartItem.getNum(), true)) {

                    int nowNum = Integer.valueOf(cartItem.getNum());

                    // The count never drops below one batch. With a batch of 5, "10" becomes "5",
                    // and at "5" this returns unchanged; a count of 0 or less is also left alone.
                    if (nowNum <= 0 || nowNum <= cartItem.getBatchQuantity()) {
                        return;
                    }

                    nowNum = Integer.valueOf(cartItem.getNum());
                    nowNum -= cartItem.getBatchQuantity();
                    cartItem.setNum(nowNum + "");
                    // The change is sent as a negative delta, for example -5 for a batch of 5.
                    fragment.changeGoodsNum(cartItem, 0 - cartItem.getBatchQuantity());
                }

            }
        });

        //商品详情
        holder.item.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Bundle bundle = new Bundle();
                // The detail screen gets only the sellerGoodsId string in the extras bundle.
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
     * Inserts "!400400" before the extension. For example, "a/p1.png" splits at ".png" into "a/p1"
     * and becomes "a/p1!400400.png". The .png branch runs second, so it wins if both extensions
     * appear. The result is an empty string when neither appears.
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
     * Caches one row's views so recycled rows skip findViewById.
     */
    class CartViewHolder {
        ImageView chooseImg;
        ImageView goodImg;
        ImageView subImg;
        ImageView addImg;
        TextView goodName;
        TextView goodPrice;
        TextView goodNum;
        View item;
    }

}
