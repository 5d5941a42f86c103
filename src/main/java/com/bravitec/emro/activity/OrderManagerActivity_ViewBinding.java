/*
 * Connects the activity's twelve tab fields to views in its layout and routes clicks on the four
 * tab containers to onViewClicked. The constructor looks up each view by id and throws if a view
 * is missing or has the wrong type. It keeps references to the clickable containers so that unbind
 * can later clear the activity's fields and detach the listeners. Instances come from
 * ButterKnife.bind, and unbind may be called only once.
 */
package com.bravitec.emro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravitec.emro.R;

public class OrderManagerActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private OrderManagerActivity target;

  /**
   * Kept separately so that unbind can still detach the listeners after the activity's fields are
   * nulled.
   */
  private View orderListAllViewRef;
  private View orderListWaitPayViewRef;
  private View orderListWaitSendViewRef;
  private View orderListWaitGoodsViewRef;

  @UiThread
  public OrderManagerActivity_ViewBinding(OrderManagerActivity target) {
    // Searches from the window's decor view, so setContentView must already have run, as it does
    // in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderManagerActivity_ViewBinding(final OrderManagerActivity target, View source) {
    this.target = target;

    View view;
    target.orderListAllNameTxt = Utils.findRequiredViewAsType(source, R.id.order_list_all_name_txt, "field 'orderListAllNameTxt'", TextView.class);
    target.orderListAllLine = Utils.findRequiredView(source, R.id.order_list_all_line, "field 'orderListAllLine'");
    // One lookup serves both the field and the click handler, so the error text names both if the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.order_list_all_view, "field 'orderListAllView' and method 'onViewClicked'");
    target.orderListAllView = Utils.castView(view, R.id.order_list_all_view, "field 'orderListAllView'", LinearLayout.class);
    orderListAllViewRef = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap produces one tab
    // switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.orderListWaitPayTxt = Utils.findRequiredViewAsType(source, R.id.order_list_wait_pay_txt, "field 'orderListWaitPayTxt'", TextView.class);
    target.orderListWaitPayLine = Utils.findRequiredView(source, R.id.order_list_wait_pay_line, "field 'orderListWaitPayLine'");
    view = Utils.findRequiredView(source, R.id.order_list_wait_pay_view, "field 'orderListWaitPayView' and method 'onViewClicked'");
    target.orderListWaitPayView = Utils.castView(view, R.id.order_list_wait_pay_view, "field 'orderListWaitPayView'", LinearLayout.class);
    orderListWaitPayViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.orderListWaitSendTxt = Utils.findRequiredViewAsType(source, R.id.order_list_wait_send_txt, "field 'orderListWaitSendTxt'", TextView.class);
    target.orderListWaitSendLine = Utils.findRequiredView(source, R.id.order_list_wait_send_line, "field 'orderListWaitSendLine'");
    view = Utils.findRequiredView(source, R.id.order_list_wait_send_view, "field 'orderListWaitSendView' and method 'onViewClicked'");
    target.orderListWaitSendView = Utils.castView(view, R.id.order_list_wait_send_view, "field 'orderListWaitSendView'", LinearLayout.class);
    orderListWaitSendViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.orderListWaitGoodsTxt = Utils.findRequiredViewAsType(source, R.id.order_list_wait_goods_txt, "field 'orderListWaitGoodsTxt'", TextView.class);
    target.orderListWaitGoodsLine = Utils.findRequiredView(source, R.id.order_list_wait_goods_line, "field 'orderListWaitGoodsLine'");
    view = Utils.findRequiredView(source, R.id.order_list_wait_goods_view, "field 'orderListWaitGoodsView' and method 'onViewClicked'");
    target.orderListWaitGoodsView = Utils.castView(view, R.id.order_list_wait_goods_view, "field 'orderListWaitGoodsView'", LinearLayout.class);
    orderListWaitGoodsViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderManagerActivity target = this.target;
    // A second unbind fails fast rather than clearing views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderListAllNameTxt = null;
    target.orderListAllLine = null;
    target.orderListAllView = null;
    target.orderListWaitPayTxt = null;
    target.orderListWaitPayLine = null;
    target.orderListWaitPayView = null;
    target.orderListWaitSendTxt = null;
    target.orderListWaitSendLine = null;
    target.orderListWaitSendView = null;
    target.orderListWaitGoodsTxt = null;
    target.orderListWaitGoodsLine = null;
    target.orderListWaitGoodsView = null;

    // Removing the listeners drops the activity references that the anonymous listeners hold.
    orderListAllViewRef.setOnClickListener(null);
    orderListAllViewRef = null;
    orderListWaitPayViewRef.setOnClickListener(null);
    orderListWaitPayViewRef = null;
    orderListWaitSendViewRef.setOnClickListener(null);
    orderListWaitSendViewRef = null;
    orderListWaitGoodsViewRef.setOnClickListener(null);
    orderListWaitGoodsViewRef = null;
  }
}
