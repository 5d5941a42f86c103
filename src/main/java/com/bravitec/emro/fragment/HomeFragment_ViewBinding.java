/*
 * Binds HomeFragment's view fields from a source view by id and sends clicks on the search layout
 * and the notification text to target.onViewClicked. unbind later clears those fields and
 * listeners and releases the fragment.
 */
package com.bravitec.emro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jude.rollviewpager.RollPagerView;
import com.bravitec.emro.R;
import com.bravitec.emro.view.GridViewForScrollView;
import com.bravitec.emro.view.HorizontalListView;
import com.bravitec.emro.view.ListViewForScrollView;
import com.bravitec.emro.view.VerticalTextview;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Kept so unbind can remove the click listener from the search layout; the next field does the
   * same for the notification text.
   */
  private View view2131231079;

  private View view2131231050;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.home_search_layout, "field 'homeSearchLayout' and method 'onViewClicked'");
    target.homeSearchLayout = Utils.castView(view, R.id.home_search_layout, "field 'homeSearchLayout'", LinearLayout.class);
    view2131231079 = view;
    // The debouncing listener turns a quick burst of taps into a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.homeNewSaleContainer = Utils.findRequiredViewAsType(source, R.id.home_new_sale_container, "field 'homeNewSaleContainer'", LinearLayout.class);
    target.homeSlideRollPageView = Utils.findRequiredViewAsType(source, R.id.home_slide_roll_page_view, "field 'homeSlideRollPageView'", RollPagerView.class);
    view = Utils.findRequiredView(source, R.id.home_common_notification_txt, "field 'homeCommonNotificationTxt' and method 'onViewClicked'");
    target.homeCommonNotificationTxt = Utils.castView(view, R.id.home_common_notification_txt, "field 'homeCommonNotificationTxt'", VerticalTextview.class);
    view2131231050 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.homeSaleHorizontalList = Utils.findRequiredViewAsType(source, R.id.home_sale_horizontal_list, "field 'homeSaleHorizontalList'", HorizontalListView.class);
    target.homeHotGoodBrandGrid = Utils.findRequiredViewAsType(source, R.id.home_hot_good_brand_grid, "field 'homeHotGoodBrandGrid'", GridViewForScrollView.class);
    target.homeFloorGoodsList = Utils.findRequiredViewAsType(source, R.id.home_floor_goods_list, "field 'homeFloorGoodsList'", ListViewForScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeSearchLayout = null;
    target.homeNewSaleContainer = null;
    target.homeSlideRollPageView = null;
    target.homeCommonNotificationTxt = null;
    target.homeSaleHorizontalList = null;
    target.homeHotGoodBrandGrid = null;
    target.homeFloorGoodsList = null;

    // Removing the listeners stops these views from holding a reference to the fragment after
    // unbind.
    view2131231079.setOnClickListener(null);
    view2131231079 = null;
    view2131231050.setOnClickListener(null);
    view2131231050 = null;
  }
}
