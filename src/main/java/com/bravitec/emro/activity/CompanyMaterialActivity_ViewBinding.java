/*
 * Connects CompanyMaterialActivity's annotated fields to views found in a source view and routes
 * clicks on the company-nature and industry text views to onViewClicked. The constructor fills all
 * six fields and attaches debounced click listeners to the two clickable views, keeping references
 * to them. unbind nulls the fields, detaches those listeners and clears target, so calling it a
 * second time throws.
 */
package com.bravitec.emro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravitec.emro.R;

public class CompanyMaterialActivity_ViewBinding implements Unbinder {
  private CompanyMaterialActivity target;

  /**
   * Kept only so that unbind can detach the click listener.
   */
  private View view2131230904;

  private View view2131230900;

  @UiThread
  public CompanyMaterialActivity_ViewBinding(CompanyMaterialActivity target) {
    // Uses the window's decor view as the root, so any id in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompanyMaterialActivity_ViewBinding(final CompanyMaterialActivity target, View source) {
    this.target = target;

    View view;
    // Throws with a message naming the field if the id is missing or the view has the wrong type.
    target.companyNameExt = Utils.findRequiredViewAsType(source, R.id.company_name_ext, "field 'companyNameExt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.company_xingzhi_ext, "field 'companyXingzhiExt' and method 'onViewClicked'");
    target.companyXingzhiExt = Utils.castView(view, R.id.company_xingzhi_ext, "field 'companyXingzhiExt'", TextView.class);
    view2131230904 = view;
    // The debouncing listener suppresses rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.company_hangye_ext, "field 'companyHangyeExt' and method 'onViewClicked'");
    target.companyHangyeExt = Utils.castView(view, R.id.company_hangye_ext, "field 'companyHangyeExt'", TextView.class);
    view2131230900 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.linkManExt = Utils.findRequiredViewAsType(source, R.id.link_man_ext, "field 'linkManExt'", EditText.class);
    target.linkPhoneExt = Utils.findRequiredViewAsType(source, R.id.link_phone_ext, "field 'linkPhoneExt'", EditText.class);
    target.qqExt = Utils.findRequiredViewAsType(source, R.id.qq_ext, "field 'qqExt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyMaterialActivity target = this.target;
    // target being null marks bindings already cleared, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.companyNameExt = null;
    target.companyXingzhiExt = null;
    target.companyHangyeExt = null;
    target.linkManExt = null;
    target.linkPhoneExt = null;
    target.qqExt = null;

    // Detaches the listeners so the views no longer refer to the activity.
    view2131230904.setOnClickListener(null);
    view2131230904 = null;
    view2131230900.setOnClickListener(null);
    view2131230900 = null;
  }
}
