/*
 * Binds goods items into shop list rows, reusing recycled rows through a holder that caches each
 * child view. For every position it fills in the name, model, order number, price and stock text.
 * It shows or hides the promotion icons from the item's flags and loads a resized image. It also
 * wires the cart icon to open AddCartActivity with the item serialized as JSON. The list passed in
 * is kept by reference, and onDataChange appends further items to it before refreshing the view.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.AddCartActivity;
import com.bravitec.emro.model.GoodsListItem;
import com.bravitec.emro.util.BitmapHelp;

import java.text.DecimalFormat;
import java.util.List;

public class ShopGoodsListAdapter extends BaseAdapter {
    /**
     * List
     */
    private List<Object> mList;
    /**
     * Context
     */
    private Context mContext;

    /**
     * constructor 构造方法
     * @param list List
     * @param context Context
     */
    public ShopGoodsListAdapter(final List<Object> list, final Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty here and in getItem, so the adapter can be built before
        // data arrives.
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {

        if (mList == null) {
            return null;
        }
        return mList.get(position);

    }

    /**
     * Appends to the stored list, which is the same object the constructor received, then triggers
     * a redraw; items already shown keep their positions.
     */
    public void onDataChange(final List<Object> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     *
     * @param position int
     * @param convertView View
     * @param parent ViewGroup
     * @return View
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ShopGoodListViewHolder m;
        // Only a freshly inflated row looks up its children; a recycled row gets them back from
        // the tag set below.
        if (convertView == null) {
            m = new ShopGoodListViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.list_shop_list, null, false);
            m.imageView = (ImageView) v.findViewById(R.id.img_goods);
            m.titleView = (TextView) v.findViewById(R.id.title_goods);
            m.modelView = (TextView) v.findViewById(R.id.model_goods);
            m.noView = (TextView) v.findViewById(R.id.no_goods);
            m.salePriceView = (TextView) v.findViewById(R.id.price_sale_goods);
            m.stockView = (TextView) v.findViewById(R.id.stock_goods);

            m.icon_sale_view = (ImageView) v.findViewById(R.id.icon_sale_view);
            m.icon_return_view = (ImageView) v.findViewById(R.id.icon_return_view);
            m.icon_full_view = (ImageView) v.findViewById(R.id.icon_full_view);
            m.icon_fullgive_view = (ImageView) v.findViewById(R.id.icon_fullgive_view);
            m.icon_bean_view = (ImageView) v.findViewById(R.id.icon_bean_view);
            m.add_cart_button = (ImageView) v.findViewById(R.id.add_cart_button);

            m.iv_quan= (ImageView) v.findViewById(R.id.iv_quan);
            m.iv_zeng = (ImageView) v.findViewById(R.id.iv_zeng);

            v.setTag(m);
        } else {
            v = convertView;
            m = (ShopGoodListViewHolder) v.getTag();
        }
        // Formats with two fixed decimals, so 0.5 prints as "0.50" and 1234.5 as "1234.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        // Items must be GoodsListItem instances even though the list is typed as Object; any other
        // type fails this cast.
        final GoodsListItem m1 = (GoodsListItem) mList.get(position);
        // The listener is set again on every bind because a recycled row would otherwise keep the
        // item from its previous position.
        m.add_cart_button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent mIntent;
                mIntent = new Intent(mContext, AddCartActivity.class);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isForList", true);
                // The receiving activity gets a params object {"isForList":true} plus the whole
                // item serialized by fastjson.
                mIntent.putExtra("params", jsonObject.toString());
                mIntent.putExtra("goods", JSONObject.toJSONString(m1));
                mContext.startActivity(mIntent);
            }
        });

        m.titleView.setText(Html.fromHtml(m1.getGoodsName()));
        m.modelView.setText("型号:" + m1.getModel());
        m.noView.setText("订货号:" + m1.getBuyNo());
        // The sale price is parsed here before any branch, so a non-numeric price throws even when
        // the convert branch would not use it.
        String salePrice = df.format(Double.parseDouble(m1.getSalePrice()));

        //暂无报价
        if(m1.getIsZc()==1 && (Double.parseDouble(m1.getSalePrice()) == 0)){
            // Reached only when the item is flagged isZc and its price is exactly zero; this check
            // comes first, so it also takes priority over the unit-conversion display.
            m.salePriceView.setText("暂无");
        }else if(m1.getIsConvertShow()==1){

            //单位换算后的单价
            double smallPrice =m1.getConvertSalePrice();
            // The converted price is concatenated as a raw double, not passed through df, so 2.5
            // shows as "¥2.5/" followed by the convert unit.
            m.salePriceView.setText("¥"+smallPrice+"/"+m1.getConvertUnit());

        }else {
            // Default case: a price of 3 shows as "￥3.00/" followed by the measure unit.
            m.salePriceView.setText("￥"+salePrice+"/"+m1.getMeasure());

        }

        // Zero counts as a known stock and is printed; only a negative stock value shows the
        // ask-for-details text.
        if (Integer.parseInt(m1.getStock()) >= 0) {
            m.stockView.setText("库存:" + m1.getStock() + m1.getMeasure());
        } else {
            m.stockView.setText("库存:请咨询");
        }

        // Each promotion flag is the string "1" when on, and any other value, including null,
        // hides its icon. Every icon is set both ways so a recycled row drops icons left over from
        // its previous item.
        if ("1".equals(m1.getIsSale())) {
            m.icon_sale_view.setVisibility(View.VISIBLE);
        } else {
            m.icon_sale_view.setVisibility(View.GONE);
        }

        if ("1".equals(m1.getIsRebates())) {
            m.icon_return_view.setVisibility(View.VISIBLE);
        } else {
            m.icon_return_view.setVisibility(View.GONE);
        }

        if ("1".equals(m1.getIsFullcut())) {
            m.icon_full_view.setVisibility(View.VISIBLE);
        } else {
            m.icon_full_view.setVisibility(View.GONE);
        }

        if ("1".equals(m1.getIsFullgive())) {
            m.icon_fullgive_view.setVisibility(View.VISIBLE);
        } else {
            m.icon_fullgive_view.setVisibility(View.GONE);
        }

        if ("1".equals(m1.getIsBean())) {
            m.icon_bean_view.setVisibility(View.VISIBLE);
        } else {
            m.icon_bean_view.setVisibility(View.GONE);
        }

        // These two icons follow boolean flags rather than strings.
        if(m1.isShowCouponIco()){
            m.iv_quan.setVisibility(View.VISIBLE);
        }else {
            m.iv_quan.setVisibility(View.GONE);
        }

        if(m1.isShowFullGiveIco()){
            m.iv_zeng.setVisibility(View.VISIBLE);
        }else {
            m.iv_zeng.setVisibility(View.GONE);
        }
        // The image URL is rewritten to its sized variant before BitmapHelp loads it into the row.
        BitmapHelp.display(mContext, getImage(m1.getImage()), m.imageView);
        return v;
    }

    /**
     *
     * @param url String
     * @return String
     */
    private String getImage(final String url) {
        // Turns "p/q.jpg" into "p/q!400400.jpg". When both extensions occur, the .png branch runs
        // last and decides the result, and a URL with neither gives an empty string.
        String s = "";
        if (url.contains(".jpg")) {
            String[] split1 = url.split(".jpg");
            s = split1[0] + "!400400.jpg";
        }
        if (url.contains(".png")) {
            String[] split1 = url.split(".png");
            s = split1[0] + "!400400.png";
        }
        return s;

    }

    /**
     * Holds one row's child views so getView can refill a recycled row without repeated lookups.
     */
    class ShopGoodListViewHolder {
        /**
         * imageView ImageView
         */
        ImageView imageView;
        /**
         * add_cart_button ImageView
         */
        ImageView add_cart_button;

        /**
         * iv_quan ImageView
         */
        ImageView iv_quan;
        /**
         * iv_zeng ImageView
         */
        ImageView iv_zeng;
        /**
         * titleView TextView
         */
        TextView titleView;
        /**
         * modelView TextView
         */
        TextView modelView;
        /**
         * noView TextView
         */
        TextView noView;
        /**
         * stockView TextView
         */
        TextView stockView;
        /**
         * salePriceView TextView
         */
        TextView salePriceView;
        /**
         * icon_sale_view ImageView
         */
        ImageView icon_sale_view;
        /**
         * icon_return_view ImageView
         */
        ImageView icon_return_view;
        /**
         * icon_full_view ImageView
         */
        ImageView icon_full_view;
        /**
         * icon_fullgive_view ImageView
         */
        ImageView icon_fullgive_view;
        /**
         * icon_bean_view ImageView
         */
        ImageView icon_bean_view;
    }
}
