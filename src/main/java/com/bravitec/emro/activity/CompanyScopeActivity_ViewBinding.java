/*
 * Finds the company scope list view, assigns it to the activity's field, and clears that field
 * again on unbind.
 */
package com.bravitec.emro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravitec.emro.R;

public class CompanyScopeActivity_ViewBinding implements Unbinder {
  private CompanyScopeActivity target;

  @UiThread
  public CompanyScopeActivity_ViewBinding(CompanyScopeActivity target) {
    // Searches from the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompanyScopeActivity_ViewBinding(CompanyScopeActivity target, View source) {
    this.target = target;

    target.companyScopeList = Utils.findRequiredViewAsType(source, R.id.company_scope_list, "field 'companyScopeList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyScopeActivity target = this.target;
    // A repeated unbind throws, because the first call cleared the stored reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.companyScopeList = null;
  }
}
