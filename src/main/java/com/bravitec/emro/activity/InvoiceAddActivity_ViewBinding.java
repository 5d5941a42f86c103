/*
 * Connects InvoiceAddActivity's annotated fields and click handlers to views found in its layout,
 * and undoes that wiring in unbind. The constructor looks up each required view and stores it in
 * the target's field where one exists. It then attaches a debouncing click listener that forwards
 * to the matching onViewClicked overload. unbind clears the fields and listeners and can succeed
 * only once.
 */
package com.bravitec.emro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravitec.emro.R;

public class InvoiceAddActivity_ViewBinding implements Unbinder {
    private InvoiceAddActivity target;

    /**
     * These references are kept only so unbind can detach the listeners set here.
     */
    private View view2131230769;
    private View view2131230767;
    private View view2131230770;
    private View view2131230768;
    private View view2131231101;
    private View view2131231117;

    @UiThread
    public InvoiceAddActivity_ViewBinding(InvoiceAddActivity target) {
        // Uses the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InvoiceAddActivity_ViewBinding(final InvoiceAddActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted field and method description if the id is absent
        // from the layout. A removed view therefore shows up at bind time rather than as a later
        // null.
        view = Utils.findRequiredView(source, R.id.add_invoice_personal_img, "field 'addInvoicePersonalImg' and method 'onViewClicked'");
        target.addInvoicePersonalImg = Utils.castView(view, R.id.add_invoice_personal_img, "field 'addInvoicePersonalImg'", ImageView.class);
        view2131230769 = view;
        // DebouncingOnClickListener ignores clicks that come too soon after one it has just
        // handled, so a double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_invoice_company_img, "field 'addInvoiceCompanyImg' and method 'onViewClicked'");
        target.addInvoiceCompanyImg = Utils.castView(view, R.id.add_invoice_company_img, "field 'addInvoiceCompanyImg'", ImageView.class);
        view2131230767 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views that have fields but no click handler are only looked up and cast.
        target.invoicePersonCompanySelectView = Utils.findRequiredViewAsType(source, R.id.invoice_person_company_select_view, "field 'invoicePersonCompanySelectView'", LinearLayout.class);
        target.invoiceDialogBgView = Utils.findRequiredViewAsType(source, R.id.invoice_dialog_bg_view, "field 'invoiceDialogBgView'", LinearLayout.class);
        target.addInvoiceScrollView = Utils.findRequiredViewAsType(source, R.id.add_invoice_scroll_view, "field 'addInvoiceScrollView'", ScrollView.class);
        // The text views have no field; they only forward clicks to the same handler as the
        // images.
        view = Utils.findRequiredView(source, R.id.add_invoice_personal_txt, "method 'onViewClicked'");
        view2131230770 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_invoice_company_txt, "method 'onViewClicked'");
        view2131230768 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_normal_taxpayer_tip, "method 'onViewClicked'");
        view2131231101 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.invoice_dialog_close_txt, "method 'onViewClicked'");
        view2131231117 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The close text calls the no-argument overload, which just hides the tip overlay.
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InvoiceAddActivity target = this.target;
        // A second unbind throws instead of silently repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addInvoicePersonalImg = null;
        target.addInvoiceCompanyImg = null;
        target.invoicePersonCompanySelectView = null;
        target.invoiceDialogBgView = null;
        target.addInvoiceScrollView = null;

        // Removing the listeners releases the anonymous classes that hold a reference to target.
        view2131230769.setOnClickListener(null);
        view2131230769 = null;
        view2131230767.setOnClickListener(null);
        view2131230767 = null;
        view2131230770.setOnClickListener(null);
        view2131230770 = null;
        view2131230768.setOnClickListener(null);
        view2131230768 = null;
        view2131231101.setOnClickListener(null);
        view2131231101 = null;
        view2131231117.setOnClickListener(null);
        view2131231117 = null;
    }
}
