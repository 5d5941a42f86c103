/*
 * Binds goods search results to list rows through a view holder, showing title, model, order
 * number, stock, a price per unit, three promotion icons and a thumbnail. The list is typed as
 * Object, but getView casts each entry to GoodsListItem, so any other type throws
 * ClassCastException. onDataChange appends a further page to the same list and refreshes the view.
 * Recycled rows are then rebound from the holder cached in each view's tag.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitec.emro.R;
import com.bravitec.emro.model.GoodsListItem;
import com.bravitec.emro.util.BitmapHelp;

import java.text.DecimalFormat;
import java.util.List;

public class SearchShopGoodsListAdapter extends BaseAdapter {

    /**
     * May be null: getCount and getItem treat null as empty, but onDataChange and getView
     * dereference it directly.
     */
    private List<Object> mList;
    private Context mContext;

    public SearchShopGoodsListAdapter(List<Object> mList, Context context) {
        super();
        this.mList = mList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        if (this.mList == null) {
            return 0;
        }
        return this.mList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mList == null) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends rather than replaces, so showing a new search needs a new adapter or an already
     * cleared list, and mList must be non-null here.
     */
    public void onDataChange(List<Object> list) {
        this.mList.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SearchShopViewHolder holder;
        // Child lookups run only when a row is first inflated; recycled rows reuse the tagged
        // holder. Because of that, every view below must be written on each bind, which is why the
        // icons are set to GONE explicitly and not left as they were.
        if (convertView == null) {
            holder = new SearchShopViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_list_shop_list, null, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_goods);
            holder.titleView = (TextView) convertView.findViewById(R.id.title_goods);
            holder.modelView = (TextView) convertView.findViewById(R.id.model_goods);
            holder.NoView = (TextView) convertView.findViewById(R.id.No_goods);
            holder.salePriceView = (TextView) convertView.findViewById(R.id.price_sale_goods);
            holder.stockView = (TextView) convertView.findViewById(R.id.stock_goods);
            holder.priceView = (TextView) convertView.findViewById(R.id.price_goods);
            holder.icon_sale_view = (ImageView) convertView.findViewById(R.id.icon_sale_view);
            holder.icon_return_view = (ImageView) convertView.findViewById(R.id.icon_return_view);
            holder.icon_full_view = (ImageView) convertView.findViewById(R.id.icon_full_view);
            holder.market_price_goods = (TextView) convertView.findViewById(R.id.market_price_goods);
            holder.measure_goods = (TextView) convertView.findViewById(R.id.measure_goods);
            convertView.setTag(holder);
        } else {
            holder = (SearchShopViewHolder) convertView.getTag();
        }
        GoodsListItem goodsListItem = (GoodsListItem) mList.get(position);
        DecimalFormat df = new DecimalFormat("#0.00");
        holder.titleView.setText(goodsListItem.getTitle());
        holder.modelView.setText("型号:" + goodsListItem.getModel());
        holder.NoView.setText("订货号:" + goodsListItem.getBuyNo());
        // A stock of "-1" shows the enquiry text in place of a number. Other values are joined
        // directly to the measure with no separator, so "25" and "pcs" give "库存:25pcs".
        if ("-1".equals(goodsListItem.getStock())) {
            holder.stockView.setText("库存:请咨询");
        } else {
            holder.stockView.setText("库存:" + goodsListItem.getStock() + goodsListItem.getMeasure());
        }
        //是否显示转化价
        int isConvertShow = goodsListItem.getIsConvertShow();
        // This view always holds the same label; the figure itself goes into market_price_goods.
        holder.priceView.setText("市场价:");
        // Parsed even when unused; a null or non-numeric market price gives an empty one. Format
        // "#0.00" gives 12.5 as "12.50".
        String marketPrice;
        try {
            marketPrice = df.format(Double.parseDouble(goodsListItem.getMarketPrice()));
        } catch (NumberFormatException | NullPointerException e) {
            marketPrice = "";
        }
        // With isConvertShow 1, the converted price is a raw double joined by string concatenation
        // and is not passed through df, so 12.5 shows as "￥12.5/" followed by the convert unit,
        // while the market path shows "￥12.50/".
        if (isConvertShow==1){
            double convertSalePrice = goodsListItem.getConvertSalePrice();
            holder.market_price_goods.setText("￥"+convertSalePrice+"/"+goodsListItem.getConvertUnit());
        }else{
            holder.market_price_goods.setText("￥" + marketPrice+"/"+goodsListItem.getMeasure());
        }
        // Flags are compared against the literal "1", so null or any other value hides the icon;
        // calling equals on the literal keeps a null flag from throwing.
        if ("1".equals(goodsListItem.getIsSale())) {
            holder.icon_sale_view.setVisibility(View.VISIBLE);
        } else {
            holder.icon_sale_view.setVisibility(View.GONE);
        }
        if ("1".equals(goodsListItem.getIsRebates())) {
            holder.icon_return_view.setVisibility(View.VISIBLE);
        } else {
            holder.icon_return_view.setVisibility(View.GONE);
        }
        if ("1".equals(goodsListItem.getIsFullcut())) {
            holder.icon_full_view.setVisibility(View.VISIBLE);
        } else {
            holder.icon_full_view.setVisibility(View.GONE);
        }

        // A null image throws inside getImage. A path with neither .jpg nor .png becomes "", which
        // is what BitmapHelp.display then receives.
        String imagePath = getImage(goodsListItem.getImage());
        BitmapHelp.display(mContext, imagePath, holder.imageView);
        return convertView;
    }

    /**
     * Holds the child views of one row so that rebinding a recycled row needs no findViewById
     * calls.
     */
    private class SearchShopViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView modelView;
        TextView salePriceView;
        TextView NoView;
        TextView priceView;
        TextView stockView;
        ImageView icon_sale_view;
        ImageView icon_return_view;
        ImageView icon_full_view;
        TextView market_price_goods;
        TextView measure_goods;
    }

    /**
     * For example "p/a.png" becomes "p/a!400400.png". The split argument is a regular expression,
     * and a path containing both extensions takes the .png result.
     */
    private String getImage(String imagePath){
        String realImage = "";
        if (imagePath.contains(".jpg")) {
            realImage = imagePath.split(".jpg")[0] + "!400400.jpg";
        }
        if (imagePath.contains(".png")) {
            realImage = imagePath.split(".png")[0] + "!400400.png";
        }
        return realImage;
    }
}
