/*
 * Looks up the company property list view on construction, assigns it to the activity's field, and
 * clears that field on unbind. It holds its own reference to the activity until unbind runs.
 */
package com.bravitec.emro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravitec.emro.R;

public class CompanyPropertyActivity_ViewBinding implements Unbinder {
  private CompanyPropertyActivity target;

  @UiThread
  public CompanyPropertyActivity_ViewBinding(CompanyPropertyActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompanyPropertyActivity_ViewBinding(CompanyPropertyActivity target, View source) {
    this.target = target;

    target.companyPropertyList = Utils.findRequiredViewAsType(source, R.id.company_property_list, "field 'companyPropertyList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyPropertyActivity target = this.target;
    // Calling unbind a second time throws, because the first call set the stored reference to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.companyPropertyList = null;
  }
}
