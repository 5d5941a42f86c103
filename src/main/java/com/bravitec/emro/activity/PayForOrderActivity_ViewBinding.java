/*
 * Connects PayForOrderActivity's annotated fields and click method to the views under a given
 * root. The constructor looks up each view by id, fails if one is missing or has the wrong type,
 * and routes pay-button clicks to onViewClicked through a debouncing listener. unbind clears those
 * fields and the listener, and a second call throws IllegalStateException.
 */
package com.bravitec.emro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravitec.emro.R;

public class PayForOrderActivity_ViewBinding implements Unbinder {
  private PayForOrderActivity target;

  private View orderPayBtnView;

  @UiThread
  public PayForOrderActivity_ViewBinding(PayForOrderActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayForOrderActivity_ViewBinding(final PayForOrderActivity target, View source) {
    this.target = target;

    View view;
    target.orderSnTxt = Utils.findRequiredViewAsType(source, R.id.order_sn_txt, "field 'orderSnTxt'", TextView.class);
    target.orderNumTxt = Utils.findRequiredViewAsType(source, R.id.order_num_txt, "field 'orderNumTxt'", TextView.class);
    target.orderMoneyTxt = Utils.findRequiredViewAsType(source, R.id.order_money_txt, "field 'orderMoneyTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.order_pay_btn, "field 'orderPayBtn' and method 'onViewClicked'");
    target.orderPayBtn = Utils.castView(view, R.id.order_pay_btn, "field 'orderPayBtn'", Button.class);
    orderPayBtnView = view;
    // The debouncing listener drops clicks that arrive before the main thread re-enables it, so a
    // quick double tap does not start two payment requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayForOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderSnTxt = null;
    target.orderNumTxt = null;
    target.orderMoneyTxt = null;
    target.orderPayBtn = null;

    // orderPayBtnView keeps the button so its listener can still be removed after the target's
    // fields are set to null.
    orderPayBtnView.setOnClickListener(null);
    orderPayBtnView = null;
  }
}
