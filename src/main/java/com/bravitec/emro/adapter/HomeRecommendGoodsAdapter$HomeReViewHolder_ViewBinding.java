/*
 * Connects a HomeReViewHolder's fields to the views of one inflated row, and clears them again
 * later. The constructor looks up each id in source and assigns the result to the holder, and
 * unbind sets the same fields to null so the holder stops referencing the row. ButterKnife.bind in
 * the holder's constructor is what creates this object.
 */
package com.bravitec.emro.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravitec.emro.R;

public class HomeRecommendGoodsAdapter$HomeReViewHolder_ViewBinding implements Unbinder {

    private HomeRecommendGoodsAdapter.HomeReViewHolder target;

    @UiThread
    public HomeRecommendGoodsAdapter$HomeReViewHolder_ViewBinding(HomeRecommendGoodsAdapter.HomeReViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from source or the view is not of
        // the given type; the quoted field name appears in that error.
        target.homeReListImg = Utils.findRequiredViewAsType(source, R.id.home_re_list_img, "field 'homeReListImg'", ImageView.class);
        target.homeReListName = Utils.findRequiredViewAsType(source, R.id.home_re_list_name, "field 'homeReListName'", TextView.class);
        target.homeReListSalePrice = Utils.findRequiredViewAsType(source, R.id.home_re_list_sale_price, "field 'homeReListSalePrice'", TextView.class);
        target.homeReListMarketPrice = Utils.findRequiredViewAsType(source, R.id.home_re_list_market_price, "field 'homeReListMarketPrice'", TextView.class);
        target.homeReListItem = Utils.findRequiredViewAsType(source, R.id.home_re_list_item, "field 'homeReListItem'", RelativeLayout.class);
        target.morningGoodsLeftDividerView = Utils.findRequiredView(source, R.id.morning_goods_left_divider_view, "field 'morningGoodsLeftDividerView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeRecommendGoodsAdapter.HomeReViewHolder target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.homeReListImg = null;
        target.homeReListName = null;
        target.homeReListSalePrice = null;
        target.homeReListMarketPrice = null;
        target.homeReListItem = null;
        target.morningGoodsLeftDividerView = null;
    }
}
