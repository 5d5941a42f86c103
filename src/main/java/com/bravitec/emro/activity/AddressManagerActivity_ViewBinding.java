/*
 * Connects AddressManagerActivity's list field, and its add image whose clicks reach onViewClicked
 * through a debouncing listener, to views looked up under the given source view. unbind clears
 * both; calling it a second time throws IllegalStateException.
 */
package com.bravitec.emro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravitec.emro.R;

public class AddressManagerActivity_ViewBinding implements Unbinder {
  private AddressManagerActivity target;

  private View view2131230774;

  @UiThread
  public AddressManagerActivity_ViewBinding(AddressManagerActivity target) {
    // Uses the window's decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressManagerActivity_ViewBinding(final AddressManagerActivity target, View source) {
    this.target = target;

    View view;
    target.addressSelectList = Utils.findRequiredViewAsType(source, R.id.address_select_list, "field 'addressSelectList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.address_select_add_image, "method 'onViewClicked'");
    view2131230774 = view;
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
    AddressManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressSelectList = null;

    view2131230774.setOnClickListener(null);
    view2131230774 = null;
  }
}
