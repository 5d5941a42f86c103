/*
 * Wires ConfirmOrderActivity's view fields to views found in a layout, sends clicks on five of
 * them to the activity's onViewClicked, and undoes all of it in unbind. The constructor looks up
 * each view by id, casts it to the field's type and assigns it straight into the activity. The
 * five clickable views are also kept in this object's own fields so unbind can detach their
 * listeners later. Construction must happen once the layout is in place, and unbind may run only
 * once per instance.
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
import com.bravitec.emro.view.ListViewForScrollView;

public class ConfirmOrderActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value here is what makes a second unbind
   * call throw.
   */
  private ConfirmOrderActivity target;

  /**
   * Each of these five fields keeps one clickable view only so unbind can remove its listener;
   * nothing else reads them.
   */
  private View view2131230905;

  private View view2131230915;

  private View view2131230907;

  private View view2131231114;

  private View view2131230913;

  @UiThread
  public ConfirmOrderActivity_ViewBinding(ConfirmOrderActivity target) {
    // Uses the window's decor view as the search root, so each id is looked up across the whole
    // window; this must run after the activity has set its content view, or the required lookups
    // fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmOrderActivity_ViewBinding(final ConfirmOrderActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException carrying the description string when the id
    // is absent, so a layout missing any of these ids fails here instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.con_order_add_address_view, "field 'conOrderAddAddressView' and method 'onViewClicked'");
    // castView throws if the found view is not a LinearLayout, again naming the field in the
    // message.
    target.conOrderAddAddressView = Utils.castView(view, R.id.con_order_add_address_view, "field 'conOrderAddAddressView'", LinearLayout.class);
    view2131230905 = view;
    // DebouncingOnClickListener drops a click that arrives before its pending reset has run, so a
    // quick double tap reaches onViewClicked once; all five clickable views call the same method
    // with the clicked view as argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one step and are not kept in this
    // object.
    target.conOrderNamePhoneTxt = Utils.findRequiredViewAsType(source, R.id.con_order_name_phone_txt, "field 'conOrderNamePhoneTxt'", TextView.class);
    target.conOrderAddressTxt = Utils.findRequiredViewAsType(source, R.id.con_order_address_txt, "field 'conOrderAddressTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.con_order_now_address_view, "field 'conOrderNowAddressView' and method 'onViewClicked'");
    target.conOrderNowAddressView = Utils.castView(view, R.id.con_order_now_address_view, "field 'conOrderNowAddressView'", LinearLayout.class);
    view2131230915 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.conOrderGoodsList = Utils.findRequiredViewAsType(source, R.id.con_order_goods_list, "field 'conOrderGoodsList'", ListViewForScrollView.class);
    target.conOrderGoodsPriceTxt = Utils.findRequiredViewAsType(source, R.id.con_order_goods_price_txt, "field 'conOrderGoodsPriceTxt'", TextView.class);
    target.conOrderYunfeiTxt = Utils.findRequiredViewAsType(source, R.id.con_order_yunfei_txt, "field 'conOrderYunfeiTxt'", TextView.class);
    target.conOrderFinalPriceTxt = Utils.findRequiredViewAsType(source, R.id.con_order_final_price_txt, "field 'conOrderFinalPriceTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.con_order_enter_view, "field 'conOrderEnterView' and method 'onViewClicked'");
    target.conOrderEnterView = Utils.castView(view, R.id.con_order_enter_view, "field 'conOrderEnterView'", LinearLayout.class);
    view2131230907 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.conOrderInvoiceTxt = Utils.findRequiredViewAsType(source, R.id.con_order_invoice_txt, "field 'conOrderInvoiceTxt'", TextView.class);
    target.conOrderInvoiceTypeTxt = Utils.findRequiredViewAsType(source, R.id.con_order_invoice_type_txt, "field 'conOrderInvoiceTypeTxt'", TextView.class);
    target.invoiceAddressTip = Utils.findRequiredViewAsType(source, R.id.invoice_address_tip, "field 'invoiceAddressTip'", TextView.class);
    target.invoiceAddressNameAndPhoneTxt = Utils.findRequiredViewAsType(source, R.id.invoice_address_name_and_phone_txt, "field 'invoiceAddressNameAndPhoneTxt'", TextView.class);
    target.invoiceAddressTxt = Utils.findRequiredViewAsType(source, R.id.invoice_address_txt, "field 'invoiceAddressTxt'", TextView.class);
    target.invoice_addressDetailTxt = Utils.findRequiredViewAsType(source, R.id.invoice_address_detail_txt, "field 'invoice_addressDetailTxt'", TextView.class);
    target.invoiceAddressContainer = Utils.findRequiredViewAsType(source, R.id.invoice_address_container, "field 'invoiceAddressContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.invoice_address_whole_container, "field 'invoiceAddressWholeContainer' and method 'onViewClicked'");
    target.invoiceAddressWholeContainer = Utils.castView(view, R.id.invoice_address_whole_container, "field 'invoiceAddressWholeContainer'", LinearLayout.class);
    view2131231114 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view only gets a click listener and is assigned to no activity field, so its
    // description names just the method.
    view = Utils.findRequiredView(source, R.id.con_order_invoice_view, "method 'onViewClicked'");
    view2131230913 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and nulling the field before clearing anything makes a repeated
    // call fail with the exception below.
    ConfirmOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.conOrderAddAddressView = null;
    target.conOrderNamePhoneTxt = null;
    target.conOrderAddressTxt = null;
    target.conOrderNowAddressView = null;
    target.conOrderGoodsList = null;
    target.conOrderGoodsPriceTxt = null;
    target.conOrderYunfeiTxt = null;
    target.conOrderFinalPriceTxt = null;
    target.conOrderEnterView = null;
    target.conOrderInvoiceTxt = null;
    target.conOrderInvoiceTypeTxt = null;
    target.invoiceAddressTip = null;
    target.invoiceAddressNameAndPhoneTxt = null;
    target.invoiceAddressTxt = null;
    target.invoice_addressDetailTxt = null;
    target.invoiceAddressContainer = null;
    target.invoiceAddressWholeContainer = null;

    // Each listener holds the activity through target, so removing it keeps a view that outlives
    // the activity from keeping the activity reachable.
    view2131230905.setOnClickListener(null);
    view2131230905 = null;
    view2131230915.setOnClickListener(null);
    view2131230915 = null;
    view2131230907.setOnClickListener(null);
    view2131230907 = null;
    view2131231114.setOnClickListener(null);
    view2131231114 = null;
    view2131230913.setOnClickListener(null);
    view2131230913 = null;
  }
}
