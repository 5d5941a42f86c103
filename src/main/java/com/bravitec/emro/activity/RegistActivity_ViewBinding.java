/*
 * Connects RegistActivity's registration form to its layout. On construction it looks up each view
 * under a root view, stores it in the activity's fields, and routes clicks on seven views to the
 * activity's single onViewClicked handler. The views that carry those listeners are also kept in
 * this object's own fields so that unbind can detach them later. Construction and unbind are meant
 * for the UI thread, and unbind may run only once; after it the activity's bound fields are null
 * again.
 */
package com.bravitec.emro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravitec.emro.R;

public class RegistActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null and uses that null as its
   * already-cleared marker.
   */
  private RegistActivity target;

  /**
   * Each of these seven fields holds one clicked view, one per listener attached in the
   * constructor, so unbind can remove exactly those listeners.
   */
  private View view2131231372;
  private View view2131231371;
  private View view2131231779;
  private View view2131231778;
  private View view2131231777;
  private View view2131231815;
  private View view2131231366;

  @UiThread
  public RegistActivity_ViewBinding(RegistActivity target) {
    // Searches from the window's decor view, so every bound id must exist somewhere in the
    // activity's window once its content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, when the id is absent or the view
    // has another type, so a layout change fails at bind time instead of leaving a null field.
    target.fatherTitleBackImg = Utils.findRequiredViewAsType(source, R.id.father_title_back_img, "field 'fatherTitleBackImg'", ImageView.class);
    target.fatherTitleName = Utils.findRequiredViewAsType(source, R.id.father_title_name, "field 'fatherTitleName'", TextView.class);
    target.fatherTitleRightImg1 = Utils.findRequiredViewAsType(source, R.id.father_title_right_img1, "field 'fatherTitleRightImg1'", ImageView.class);
    // For clickable views the lookup and the cast are split: the raw View is kept for the
    // listener, and the cast result goes into the activity field.
    view = Utils.findRequiredView(source, R.id.register_personal_title, "field 'registerPersonalTitle' and method 'onViewClicked'");
    target.registerPersonalTitle = Utils.castView(view, R.id.register_personal_title, "field 'registerPersonalTitle'", TextView.class);
    view2131231372 = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // gives one onViewClicked call; the activity tells the sources apart by the View passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_company_title, "field 'registerCompanyTitle' and method 'onViewClicked'");
    target.registerCompanyTitle = Utils.castView(view, R.id.register_company_title, "field 'registerCompanyTitle'", TextView.class);
    view2131231371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Plain input fields get no listener and need no stored view for unbind.
    target.etRegisterPhone = Utils.findRequiredViewAsType(source, R.id.et_register_phone, "field 'etRegisterPhone'", EditText.class);
    target.etRegisterCode = Utils.findRequiredViewAsType(source, R.id.et_register_code, "field 'etRegisterCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tx_register_get_code, "field 'txRegisterGetCode' and method 'onViewClicked'");
    target.txRegisterGetCode = Utils.castView(view, R.id.tx_register_get_code, "field 'txRegisterGetCode'", TextView.class);
    view2131231779 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etRegisterPassword = Utils.findRequiredViewAsType(source, R.id.et_register_password, "field 'etRegisterPassword'", EditText.class);
    target.etRegisterConfirmPassword = Utils.findRequiredViewAsType(source, R.id.et_register_confirm_password, "field 'etRegisterConfirmPassword'", EditText.class);
    target.etRegisterCompanyName = Utils.findRequiredViewAsType(source, R.id.et_register_company_name, "field 'etRegisterCompanyName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tx_register_company_property, "field 'txRegisterCompanyProperty' and method 'onViewClicked'");
    target.txRegisterCompanyProperty = Utils.castView(view, R.id.tx_register_company_property, "field 'txRegisterCompanyProperty'", TextView.class);
    view2131231778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tx_register_company_industry, "field 'txRegisterCompanyIndustry' and method 'onViewClicked'");
    target.txRegisterCompanyIndustry = Utils.castView(view, R.id.tx_register_company_industry, "field 'txRegisterCompanyIndustry'", TextView.class);
    view2131231777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etRegisterContactName = Utils.findRequiredViewAsType(source, R.id.et_register_contact_name, "field 'etRegisterContactName'", EditText.class);
    target.etRegisterContactPhone = Utils.findRequiredViewAsType(source, R.id.et_register_contact_phone, "field 'etRegisterContactPhone'", EditText.class);
    target.etRegisterContactQq = Utils.findRequiredViewAsType(source, R.id.et_register_contact_qq, "field 'etRegisterContactQq'", EditText.class);
    target.registerCompanyOtherView = Utils.findRequiredViewAsType(source, R.id.register_company_other_view, "field 'registerCompanyOtherView'", LinearLayout.class);
    // The register button is bound as a LinearLayout, so the layout must declare it as one or the
    // cast fails.
    view = Utils.findRequiredView(source, R.id.view_register_btn, "field 'viewRegisterBtn' and method 'onViewClicked'");
    target.viewRegisterBtn = Utils.castView(view, R.id.view_register_btn, "field 'viewRegisterBtn'", LinearLayout.class);
    view2131231815 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.registerCheck = Utils.findRequiredViewAsType(source, R.id.register_check, "field 'registerCheck'", CheckBox.class);
    // register_agreement is bound only for its click and has no activity field, so unbind clears
    // its listener but has no field of the activity to null.
    view = Utils.findRequiredView(source, R.id.register_agreement, "method 'onViewClicked'");
    view2131231366 = view;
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
    RegistActivity target = this.target;
    // A second unbind fails fast instead of clearing an activity it no longer owns.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the views.
    target.fatherTitleBackImg = null;
    target.fatherTitleName = null;
    target.fatherTitleRightImg1 = null;
    target.registerPersonalTitle = null;
    target.registerCompanyTitle = null;
    target.etRegisterPhone = null;
    target.etRegisterCode = null;
    target.txRegisterGetCode = null;
    target.etRegisterPassword = null;
    target.etRegisterConfirmPassword = null;
    target.etRegisterCompanyName = null;
    target.txRegisterCompanyProperty = null;
    target.txRegisterCompanyIndustry = null;
    target.etRegisterContactName = null;
    target.etRegisterContactPhone = null;
    target.etRegisterContactQq = null;
    target.registerCompanyOtherView = null;
    target.viewRegisterBtn = null;
    target.registerCheck = null;

    // Listeners are removed from the stored views so a view that outlives this binding no longer
    // calls into the activity.
    view2131231372.setOnClickListener(null);
    view2131231372 = null;
    view2131231371.setOnClickListener(null);
    view2131231371 = null;
    view2131231779.setOnClickListener(null);
    view2131231779 = null;
    view2131231778.setOnClickListener(null);
    view2131231778 = null;
    view2131231777.setOnClickListener(null);
    view2131231777 = null;
    view2131231815.setOnClickListener(null);
    view2131231815 = null;
    view2131231366.setOnClickListener(null);
    view2131231366 = null;
  }
}
