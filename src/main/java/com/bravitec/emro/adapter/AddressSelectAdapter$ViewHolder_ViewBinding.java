/*
 * Wires the five row views of an address list item into the fields of an
 * AddressSelectAdapter.ViewHolder, then releases them again. The constructor must run before the
 * holder's fields are read. unbind may be called only once per binding; a second call fails
 * instead of repeating the clear.
 */
package com.bravitec.emro.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravitec.emro.R;

public class AddressSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled; it is set to null on unbind, and that null is what later calls check.
     */
    private AddressSelectAdapter.ViewHolder target;

    @UiThread
    public AddressSelectAdapter$ViewHolder_ViewBinding(AddressSelectAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup searches source by id and throws if the view is missing or is not the
        // requested class; the quoted field name only appears in that error message.
        target.selectAddressChooseImg = Utils.findRequiredViewAsType(source, R.id.select_address_choose_img, "field 'selectAddressChooseImg'", ImageView.class);
        target.selectAddressTitleTxt = Utils.findRequiredViewAsType(source, R.id.select_address_title_txt, "field 'selectAddressTitleTxt'", TextView.class);
        target.selectAddressDefaultTxt = Utils.findRequiredViewAsType(source, R.id.select_address_default_txt, "field 'selectAddressDefaultTxt'", TextView.class);
        target.selectAddressContentTxt = Utils.findRequiredViewAsType(source, R.id.select_address_content_txt, "field 'selectAddressContentTxt'", TextView.class);
        target.selectAddressEditTxt = Utils.findRequiredViewAsType(source, R.id.select_address_edit_txt, "field 'selectAddressEditTxt'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddressSelectAdapter.ViewHolder target = this.target;
        // Clearing target before nulling the fields makes any later unbind reach this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selectAddressChooseImg = null;
        target.selectAddressTitleTxt = null;
        target.selectAddressDefaultTxt = null;
        target.selectAddressContentTxt = null;
        target.selectAddressEditTxt = null;
    }
}
