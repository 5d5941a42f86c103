/*
 * Connects InvoiceEditActivity's annotated fields and onViewClicked handler to the views under a
 * root view. Each view is found by id and cast, and each clickable one gets a
 * DebouncingOnClickListener that forwards to target.onViewClicked. Clickable views are kept in
 * fields so unbind can remove their listeners. The one-argument constructor uses the window's
 * decor view as the root. unbind clears the target's fields and the listeners and may run only
 * once.
 */
package com.bravitec.emro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravitec.emro.R;

public class InvoiceEditActivity_ViewBinding implements Unbinder {
  private InvoiceEditActivity target;

  /**
   * The two text labels have no field on the target, so these fields are the only references
   * unbind can use to detach all five listeners.
   */
  private View addInvoicePersonalImgView;
  private View addInvoicePersonalTxtView;
  private View addInvoiceCompanyImgView;
  private View addInvoiceCompanyTxtView;
  private View btInvoiceDelView;

  @UiThread
  public InvoiceEditActivity_ViewBinding(InvoiceEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvoiceEditActivity_ViewBinding(final InvoiceEditActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and the method; ButterKnife puts it in the error it
    // raises when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.add_invoice_personal_img, "field 'addInvoicePersonalImg' and method 'onViewClicked'");
    target.addInvoicePersonalImg = Utils.castView(view, R.id.add_invoice_personal_img, "field 'addInvoicePersonalImg'", ImageView.class);
    addInvoicePersonalImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_invoice_company_img, "field 'addInvoiceCompanyImg' and method 'onViewClicked'");
    target.addInvoiceCompanyImg = Utils.castView(view, R.id.add_invoice_company_img, "field 'addInvoiceCompanyImg'", ImageView.class);
    addInvoiceCompanyImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three views are only assigned to the target; they get no click listener.
    target.invoicePersonCompanySelectView = Utils.findRequiredViewAsType(source, R.id.invoice_person_company_select_view, "field 'invoicePersonCompanySelectView'", LinearLayout.class);
    target.invoiceDialogBgView = Utils.findRequiredViewAsType(source, R.id.invoice_dialog_bg_view, "field 'invoiceDialogBgView'", LinearLayout.class);
    target.addInvoiceScrollView = Utils.findRequiredViewAsType(source, R.id.add_invoice_scroll_view, "field 'addInvoiceScrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.bt_invoice_del, "field 'btInvoiceDel' and method 'onViewClicked'");
    target.btInvoiceDel = Utils.castView(view, R.id.bt_invoice_del, "field 'btInvoiceDel'", Button.class);
    btInvoiceDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The labels are only looked up and given the shared handler, which lets a tap on the text act
    // like a tap on its image.
    view = Utils.findRequiredView(source, R.id.add_invoice_personal_txt, "method 'onViewClicked'");
    addInvoicePersonalTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_invoice_company_txt, "method 'onViewClicked'");
    addInvoiceCompanyTxtView = view;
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
    InvoiceEditActivity target = this.target;
    // target is cleared on the first call, so a second call throws here instead of nulling fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addInvoicePersonalImg = null;
    target.addInvoiceCompanyImg = null;
    target.invoicePersonCompanySelectView = null;
    target.invoiceDialogBgView = null;
    target.addInvoiceScrollView = null;
    target.btInvoiceDel = null;

    // Each listener is set to null and then the reference is dropped, so the views no longer point
    // back to the target.
    addInvoicePersonalImgView.setOnClickListener(null);
    addInvoicePersonalImgView = null;
    addInvoiceCompanyImgView.setOnClickListener(null);
    addInvoiceCompanyImgView = null;
    btInvoiceDelView.setOnClickListener(null);
    btInvoiceDelView = null;
    addInvoicePersonalTxtView.setOnClickListener(null);
    addInvoicePersonalTxtView = null;
    addInvoiceCompanyTxtView.setOnClickListener(null);
    addInvoiceCompanyTxtView = null;
  }
}
