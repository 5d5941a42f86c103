/*
 * Wires MyFavoriteListActivity to its layout. The constructor looks up each view by id and assigns
 * it to the activity's fields. Six of those views also get a debounced click listener that calls
 * onViewClicked, which tells them apart by view id. Those six views are also kept in fields here
 * so that unbind can detach their listeners. unbind clears every field it set and clears target,
 * so it can run only once per binding.
 */
package com.bravitec.emro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravitec.emro.R;

public class MyFavoriteListActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind; a null value marks the binding as already
   * cleared.
   */
  private MyFavoriteListActivity target;

  /**
   * This and the five fields below hold the views that received click listeners, so that unbind
   * can remove them.
   */
  private View view2131231000;

  private View view2131230856;

  private View view2131230785;

  private View view2131231269;

  private View view2131231710;

  private View view2131231315;

  @UiThread
  public MyFavoriteListActivity_ViewBinding(MyFavoriteListActivity target) {
    // With no root view given, lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFavoriteListActivity_ViewBinding(final MyFavoriteListActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups make the binding fail at once, naming the field, when an id is missing or
    // the view has the wrong type.
    target.fatherTitleImg = Utils.findRequiredViewAsType(source, R.id.father_title_img, "field 'fatherTitleImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.father_title_right_txt1, "field 'fatherTitleRightTxt1' and method 'onViewClicked'");
    target.fatherTitleRightTxt1 = Utils.castView(view, R.id.father_title_right_txt1, "field 'fatherTitleRightTxt1'", TextView.class);
    view2131231000 = view;
    // The debounced listener drops rapid repeat clicks; all six listeners forward the clicked view
    // to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.myFavoriteList = Utils.findRequiredViewAsType(source, R.id.my_favorite_list, "field 'myFavoriteList'", PullToRefreshListView.class);
    view = Utils.findRequiredView(source, R.id.cancel_favorite_btn, "field 'cancelFavoriteBtn' and method 'onViewClicked'");
    target.cancelFavoriteBtn = Utils.castView(view, R.id.cancel_favorite_btn, "field 'cancelFavoriteBtn'", Button.class);
    view2131230856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.allDateTxt = Utils.findRequiredViewAsType(source, R.id.all_date_txt, "field 'allDateTxt'", TextView.class);
    target.allDateImg = Utils.findRequiredViewAsType(source, R.id.all_date_img, "field 'allDateImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.all_date_view, "field 'allDateView' and method 'onViewClicked'");
    target.allDateView = Utils.castView(view, R.id.all_date_view, "field 'allDateView'", LinearLayout.class);
    view2131230785 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.oneMonthTxt = Utils.findRequiredViewAsType(source, R.id.one_month_txt, "field 'oneMonthTxt'", TextView.class);
    target.oneMonthImg = Utils.findRequiredViewAsType(source, R.id.one_month_img, "field 'oneMonthImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.one_month_view, "field 'oneMonthView' and method 'onViewClicked'");
    target.oneMonthView = Utils.castView(view, R.id.one_month_view, "field 'oneMonthView'", LinearLayout.class);
    view2131231269 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.threeMonthTxt = Utils.findRequiredViewAsType(source, R.id.three_month_txt, "field 'threeMonthTxt'", TextView.class);
    target.threeMonthImg = Utils.findRequiredViewAsType(source, R.id.three_month_img, "field 'threeMonthImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.three_month_view, "field 'threeMonthView' and method 'onViewClicked'");
    target.threeMonthView = Utils.castView(view, R.id.three_month_view, "field 'threeMonthView'", LinearLayout.class);
    view2131231710 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.overThreeMonthTxt = Utils.findRequiredViewAsType(source, R.id.over_three_month_txt, "field 'overThreeMonthTxt'", TextView.class);
    target.overThreeMonthImg = Utils.findRequiredViewAsType(source, R.id.over_three_month_img, "field 'overThreeMonthImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.over_three_month_view, "field 'overThreeMonthView' and method 'onViewClicked'");
    target.overThreeMonthView = Utils.castView(view, R.id.over_three_month_view, "field 'overThreeMonthView'", LinearLayout.class);
    view2131231315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.filterView = Utils.findRequiredViewAsType(source, R.id.filter_view, "field 'filterView'", LinearLayout.class);
    target.noView = Utils.findRequiredViewAsType(source, R.id.no_data_view, "field 'noView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFavoriteListActivity target = this.target;
    // A second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its reference to the activity before clearing the activity's fields.
    this.target = null;

    target.fatherTitleImg = null;
    target.fatherTitleRightTxt1 = null;
    target.myFavoriteList = null;
    target.cancelFavoriteBtn = null;
    target.allDateTxt = null;
    target.allDateImg = null;
    target.allDateView = null;
    target.oneMonthTxt = null;
    target.oneMonthImg = null;
    target.oneMonthView = null;
    target.threeMonthTxt = null;
    target.threeMonthImg = null;
    target.threeMonthView = null;
    target.overThreeMonthTxt = null;
    target.overThreeMonthImg = null;
    target.overThreeMonthView = null;
    target.filterView = null;
    target.noView = null;

    // Each stored view loses its listener, so the views no longer hold listeners that reference
    // the activity.
    view2131231000.setOnClickListener(null);
    view2131231000 = null;
    view2131230856.setOnClickListener(null);
    view2131230856 = null;
    view2131230785.setOnClickListener(null);
    view2131230785 = null;
    view2131231269.setOnClickListener(null);
    view2131231269 = null;
    view2131231710.setOnClickListener(null);
    view2131231710 = null;
    view2131231315.setOnClickListener(null);
    view2131231315 = null;
  }
}
