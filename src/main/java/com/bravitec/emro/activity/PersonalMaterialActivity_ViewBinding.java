/*
 * Binds the views of a PersonalMaterialActivity layout to the activity's fields and sends clicks
 * on four of them to its onViewClicked method. The constructor looks each view up by resource id
 * under a root view, casting it to the field's type. It keeps the four clickable views in its own
 * fields so unbind can detach their listeners later. unbind must follow construction exactly once:
 * it nulls every bound field and listener.
 */
package com.bravitec.emro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravitec.emro.R;

public class PersonalMaterialActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and also used as the flag that shows whether bindings are still live.
   */
  private PersonalMaterialActivity target;

  /**
   * Held only so unbind can remove the click listener from the select address view.
   */
  private View view2131231429;

  private View view2131231430;

  private View view2131230843;

  private View view2131230844;

  @UiThread
  public PersonalMaterialActivity_ViewBinding(PersonalMaterialActivity target) {
    // Searches the window's decor view, so the activity's content must already be in its window or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalMaterialActivity_ViewBinding(final PersonalMaterialActivity target, View source) {
    this.target = target;

    View view;
    // Throws with a message naming this field if the id is missing or the view is not a TextView.
    target.phoneTxt = Utils.findRequiredViewAsType(source, R.id.phone_txt, "field 'phoneTxt'", TextView.class);
    target.nickNameExt = Utils.findRequiredViewAsType(source, R.id.nick_name_ext, "field 'nickNameExt'", EditText.class);
    target.userNameEtx = Utils.findRequiredViewAsType(source, R.id.user_name_etx, "field 'userNameEtx'", EditText.class);
    // Looked up and cast in separate steps because the same view also needs a click listener
    // attached below.
    view = Utils.findRequiredView(source, R.id.select_address_txt, "field 'selectAddressTxt' and method 'onViewClicked'");
    target.selectAddressTxt = Utils.castView(view, R.id.select_address_txt, "field 'selectAddressTxt'", TextView.class);
    view2131231429 = view;
    // The debouncing listener ignores rapid repeat clicks, so the handler does not run twice for
    // one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four clickable views share this handler, which must tell them apart by the id of p0.
        target.onViewClicked(p0);
      }
    });
    target.detailAddressEtx = Utils.findRequiredViewAsType(source, R.id.detail_address_etx, "field 'detailAddressEtx'", EditText.class);
    target.qqEtx = Utils.findRequiredViewAsType(source, R.id.qq_etx, "field 'qqEtx'", EditText.class);
    view = Utils.findRequiredView(source, R.id.select_birthday_txt, "field 'selectBirthdayTxt' and method 'onViewClicked'");
    target.selectBirthdayTxt = Utils.castView(view, R.id.select_birthday_txt, "field 'selectBirthdayTxt'", TextView.class);
    view2131231430 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_check_boy, "field 'btnCheckBoy' and method 'onViewClicked'");
    target.btnCheckBoy = Utils.castView(view, R.id.btn_check_boy, "field 'btnCheckBoy'", LinearLayout.class);
    view2131230843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.checkBoy = Utils.findRequiredViewAsType(source, R.id.check_boy, "field 'checkBoy'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_check_girl, "field 'btnCheckGirl' and method 'onViewClicked'");
    target.btnCheckGirl = Utils.castView(view, R.id.btn_check_girl, "field 'btnCheckGirl'", LinearLayout.class);
    view2131230844 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.checkGirl = Utils.findRequiredViewAsType(source, R.id.check_girl, "field 'checkGirl'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalMaterialActivity target = this.target;
    // A second unbind call fails here instead of dereferencing the already cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneTxt = null;
    target.nickNameExt = null;
    target.userNameEtx = null;
    target.selectAddressTxt = null;
    target.detailAddressEtx = null;
    target.qqEtx = null;
    target.selectBirthdayTxt = null;
    target.btnCheckBoy = null;
    target.checkBoy = null;
    target.btnCheckGirl = null;
    target.checkGirl = null;

    // Removing the listeners stops these views from keeping the activity reachable through the
    // anonymous classes that capture target.
    view2131231429.setOnClickListener(null);
    view2131231429 = null;
    view2131231430.setOnClickListener(null);
    view2131231430 = null;
    view2131230843.setOnClickListener(null);
    view2131230843 = null;
    view2131230844.setOnClickListener(null);
    view2131230844 = null;
  }
}
