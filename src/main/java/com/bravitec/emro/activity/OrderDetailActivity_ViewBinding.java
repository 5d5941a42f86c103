/*
 * Connects the views of an order detail screen to fields on an OrderDetailActivity and sends
 * clicks on three buttons to the activity's onViewClicked method. The constructor looks up each
 * view by resource id under a root view and assigns it to the matching activity field. It also
 * keeps its own references to the three clickable views so that unbind can detach their listeners
 * later. unbind clears every field the constructor set, removes the listeners, and throws if it is
 * called a second time.
 */
package com.bravitec.emro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravitec.emro.R;
import com.bravitec.emro.view.ListViewForScrollView;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets this to null, and that null is how a
   * repeated unbind is detected.
   */
  private OrderDetailActivity target;

  /**
   * Held only so unbind can remove this view's click listener. The activity's own Button field is
   * cleared separately.
   */
  private View ensureGetGoodsBtnView;

  private View cancelPayBtnView;

  private View waitPayBtnView;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // Uses the window's decor view as the lookup root, so this constructor only works once the
    // activity's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife throws an IllegalStateException carrying the quoted description if the id is
    // not found, and castView throws if the view is not a TextView. A layout missing any bound id
    // therefore fails here rather than later with a null field.
    target.orderDetailOrderId = Utils.findRequiredViewAsType(source, R.id.order_detail_order_id, "field 'orderDetailOrderId'", TextView.class);
    target.orderDetailOrderTime = Utils.findRequiredViewAsType(source, R.id.order_detail_order_time, "field 'orderDetailOrderTime'", TextView.class);
    target.orderDetailPayTime = Utils.findRequiredViewAsType(source, R.id.order_detail_pay_time, "field 'orderDetailPayTime'", TextView.class);
    target.orderDetailOrderStatus = Utils.findRequiredViewAsType(source, R.id.order_detail_order_status, "field 'orderDetailOrderStatus'", TextView.class);
    target.orderDetailNamePhone = Utils.findRequiredViewAsType(source, R.id.order_detail_name_phone, "field 'orderDetailNamePhone'", TextView.class);
    target.orderDetailAddress = Utils.findRequiredViewAsType(source, R.id.order_detail_address, "field 'orderDetailAddress'", TextView.class);
    target.orderDetailGoodsTitle = Utils.findRequiredViewAsType(source, R.id.order_detail_goods_title, "field 'orderDetailGoodsTitle'", TextView.class);
    // The goods list is bound as the app's ListViewForScrollView type, so the layout must declare
    // that class for this id.
    target.orderDetailGoodsList = Utils.findRequiredViewAsType(source, R.id.order_detail_goods_list, "field 'orderDetailGoodsList'", ListViewForScrollView.class);
    target.orderDetailPayType = Utils.findRequiredViewAsType(source, R.id.order_detail_pay_type, "field 'orderDetailPayType'", TextView.class);
    target.orderDetailShipMsg = Utils.findRequiredViewAsType(source, R.id.order_detail_ship_msg, "field 'orderDetailShipMsg'", TextView.class);
    target.orderDetailGoodsMoney = Utils.findRequiredViewAsType(source, R.id.order_detail_goods_money, "field 'orderDetailGoodsMoney'", TextView.class);
    target.orderDetailYunfeiMoney = Utils.findRequiredViewAsType(source, R.id.order_detail_yunfei_money, "field 'orderDetailYunfeiMoney'", TextView.class);
    target.orderDetailFinalMoney = Utils.findRequiredViewAsType(source, R.id.order_detail_final_money, "field 'orderDetailFinalMoney'", TextView.class);
    // The view is fetched untyped first so one reference serves the typed field, the stored copy
    // and the listener. The description names both the field and the method, so a missing id
    // explains what depended on it.
    view = Utils.findRequiredView(source, R.id.order_detail_ensure_get_goods_btn, "field 'orderDetailEnsureGetGoodsBtn' and method 'onViewClicked'");
    target.orderDetailEnsureGetGoodsBtn = Utils.castView(view, R.id.order_detail_ensure_get_goods_btn, "field 'orderDetailEnsureGetGoodsBtn'", Button.class);
    ensureGetGoodsBtnView = view;
    // Butter Knife's debouncing listener ignores further clicks until its shared enabled flag is
    // reset on a later main-thread pass, so a rapid double tap gives one callback.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three buttons call the same method with the clicked view, so the activity must
        // distinguish them by the view's id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_detail_cancel_pay_btn, "field 'orderDetailCancelPayBtn' and method 'onViewClicked'");
    target.orderDetailCancelPayBtn = Utils.castView(view, R.id.order_detail_cancel_pay_btn, "field 'orderDetailCancelPayBtn'", Button.class);
    cancelPayBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_detail_wait_pay_btn, "field 'orderDetailWaitPayBtn' and method 'onViewClicked'");
    target.orderDetailWaitPayBtn = Utils.castView(view, R.id.order_detail_wait_pay_btn, "field 'orderDetailWaitPayBtn'", Button.class);
    waitPayBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as a plain View with no type check, so any view type in the layout is accepted.
    target.orderDetailShipView = Utils.findRequiredView(source, R.id.order_detail_ship_view, "field 'orderDetailShipView'");
    target.conOrderInvoiceTxt = Utils.findRequiredViewAsType(source, R.id.con_order_invoice_txt, "field 'conOrderInvoiceTxt'", TextView.class);
    target.conOrderInvoiceTypeTxt = Utils.findRequiredViewAsType(source, R.id.con_order_invoice_type_txt, "field 'conOrderInvoiceTypeTxt'", TextView.class);
    target.invoiceAddressTip = Utils.findRequiredViewAsType(source, R.id.invoice_address_tip, "field 'invoiceAddressTip'", TextView.class);
    target.invoiceAddressNameAndPhoneTxt = Utils.findRequiredViewAsType(source, R.id.invoice_address_name_and_phone_txt, "field 'invoiceAddressNameAndPhoneTxt'", TextView.class);
    target.invoiceAddressTxt = Utils.findRequiredViewAsType(source, R.id.invoice_address_txt, "field 'invoiceAddressTxt'", TextView.class);
    target.invoiceAddressContainer = Utils.findRequiredViewAsType(source, R.id.invoice_address_container, "field 'invoiceAddressContainer'", LinearLayout.class);
    target.invoiceAddressWholeContainer = Utils.findRequiredViewAsType(source, R.id.invoice_address_whole_container, "field 'invoiceAddressWholeContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    // A second unbind, or unbind after a failed bind, lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding gives up its activity reference before clearing fields, so the check above
    // catches any later call.
    this.target = null;

    target.orderDetailOrderId = null;
    target.orderDetailOrderTime = null;
    target.orderDetailPayTime = null;
    target.orderDetailOrderStatus = null;
    target.orderDetailNamePhone = null;
    target.orderDetailAddress = null;
    target.orderDetailGoodsTitle = null;
    target.orderDetailGoodsList = null;
    target.orderDetailPayType = null;
    target.orderDetailShipMsg = null;
    target.orderDetailGoodsMoney = null;
    target.orderDetailYunfeiMoney = null;
    target.orderDetailFinalMoney = null;
    target.orderDetailEnsureGetGoodsBtn = null;
    target.orderDetailCancelPayBtn = null;
    target.orderDetailWaitPayBtn = null;
    target.orderDetailShipView = null;
    target.conOrderInvoiceTxt = null;
    target.conOrderInvoiceTypeTxt = null;
    target.invoiceAddressTip = null;
    target.invoiceAddressNameAndPhoneTxt = null;
    target.invoiceAddressTxt = null;
    target.invoiceAddressContainer = null;
    target.invoiceAddressWholeContainer = null;

    // The listeners are removed because each anonymous listener holds the activity. A view
    // outliving the binding would otherwise keep the activity reachable and still forward clicks
    // to it.
    ensureGetGoodsBtnView.setOnClickListener(null);
    ensureGetGoodsBtnView = null;
    cancelPayBtnView.setOnClickListener(null);
    cancelPayBtnView = null;
    waitPayBtnView.setOnClickListener(null);
    waitPayBtnView = null;
  }
}
