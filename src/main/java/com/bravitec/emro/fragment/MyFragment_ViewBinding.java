/*
 * Connects MyFragment to the views of its inflated layout. The constructor looks up each required
 * view in source, stores typed references in the fragment's fields, and installs click listeners
 * that all forward to the single target.onViewClicked(View). unbind later reverses that work.
 * Views that get a listener are also kept in the private view7f... fields, because unbind needs
 * them to detach the listeners after the fragment's own fields are cleared. The constructor runs
 * on the UI thread once the layout exists, and unbind may run once only, since a second call
 * throws.
 */
package com.bravitec.emro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravitec.emro.R;

public class MyFragment_ViewBinding implements Unbinder {
    /**
     * Held so unbind can reach the fragment; unbind sets it to null, which is also how a repeated
     * unbind is detected.
     */
    private MyFragment target;

    /**
     * Each view7f... field keeps a view that got a click listener, whether or not the fragment
     * also has a field for it; unbind removes the listeners through these.
     */
    private View view7f090115;
    private View view7f090118;
    private View view7f090117;
    private View view7f09011a;
    private View view7f090116;
    private View view7f09011b;
    private View view7f090112;
    private View view7f090113;
    private View view7f0901ca;
    private View view7f090124;
    private View view7f09018a;
    private View view7f090122;
    private View view7f090121;
    private View view7f0901de;
    private View view7f09018d;
    private View view7f09018b;

    /**
     * Lookups run in a fixed sequence, and the first id missing from source stops the constructor
     * with an exception from Utils, leaving the fragment partly bound; the quoted description
     * strings only appear in such error messages. Utils.castView likewise throws when the view
     * found is not of the requested class, for example if my_login_layout were not a LinearLayout.
     */
    @UiThread
    public MyFragment_ViewBinding(final MyFragment target, View source) {
        this.target = target;

        View view;
        // The one local view is reused for every lookup, so each result must be copied to its
        // fields before the next lookup overwrites it.
        view = Utils.findRequiredView(source, R.id.my_login_layout, "field 'myLoginLayout' and method 'onViewClicked'");
        target.myLoginLayout = Utils.castView(view, R.id.my_login_layout, "field 'myLoginLayout'", LinearLayout.class);
        view7f090115 = view;
        // DebouncingOnClickListener filters quick repeat clicks before doClick runs; every
        // listener here calls the same onViewClicked, so that method has to tell the views apart,
        // for example by p0's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.my_obligations_layout, "field 'myObligationsLayout' and method 'onViewClicked'");
        target.myObligationsLayout = Utils.castView(view, R.id.my_obligations_layout, "field 'myObligationsLayout'", RelativeLayout.class);
        view7f090118 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.my_ship_layout, "field 'myShipLayout' and method 'onViewClicked'");
        target.myShipLayout = Utils.castView(view, R.id.my_ship_layout, "field 'myShipLayout'", RelativeLayout.class);
        view7f090117 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.my_shipped_layout, "field 'myShippedLayout' and method 'onViewClicked'");
        target.myShippedLayout = Utils.castView(view, R.id.my_shipped_layout, "field 'myShippedLayout'", RelativeLayout.class);
        view7f09011a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.my_complete_layout, "field 'myCompleteLayout' and method 'onViewClicked'");
        target.myCompleteLayout = Utils.castView(view, R.id.my_complete_layout, "field 'myCompleteLayout'", RelativeLayout.class);
        view7f090116 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.my_order_layout, "field 'myOrderLayout' and method 'onViewClicked'");
        target.myOrderLayout = Utils.castView(view, R.id.my_order_layout, "field 'myOrderLayout'", RelativeLayout.class);
        view7f09011b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.my_avatar, "field 'myAvatar' and method 'onViewClicked'");
        target.myAvatar = Utils.castView(view, R.id.my_avatar, "field 'myAvatar'", ImageView.class);
        view7f090112 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Display-only views are bound with findRequiredViewAsType and get no listener, so no
        // private view field is kept for them and unbind only nulls the fragment's field.
        target.myNickName = Utils.findRequiredViewAsType(source, R.id.my_nick_name, "field 'myNickName'", TextView.class);
        target.myPhone = Utils.findRequiredViewAsType(source, R.id.my_phone, "field 'myPhone'", TextView.class);
        view = Utils.findRequiredView(source, R.id.has_login_layout, "field 'hasLoginLayout' and method 'onViewClicked'");
        target.hasLoginLayout = Utils.castView(view, R.id.has_login_layout, "field 'hasLoginLayout'", RelativeLayout.class);
        view7f090113 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The *MesText and *MesLayout pairs are display-only as well; nothing in this class sets
        // their content.
        target.myObligationsMesText = Utils.findRequiredViewAsType(source, R.id.my_obligations_mes_text, "field 'myObligationsMesText'", TextView.class);
        target.myObligationsMesLayout = Utils.findRequiredViewAsType(source, R.id.my_obligations_mes_layout, "field 'myObligationsMesLayout'", RelativeLayout.class);
        target.myShipMesText = Utils.findRequiredViewAsType(source, R.id.my_ship_mes_text, "field 'myShipMesText'", TextView.class);
        target.myShipMesLayout = Utils.findRequiredViewAsType(source, R.id.my_ship_mes_layout, "field 'myShipMesLayout'", RelativeLayout.class);
        target.myShippedMesText = Utils.findRequiredViewAsType(source, R.id.my_shipped_mes_text, "field 'myShippedMesText'", TextView.class);
        target.myShippedMesLayout = Utils.findRequiredViewAsType(source, R.id.my_shipped_mes_layout, "field 'myShippedMesLayout'", RelativeLayout.class);
        // The id user_btn_my_yhq is bound to the field myCoupon; the field name and the id differ,
        // so search by id when tracing clicks in onViewClicked.
        view = Utils.findRequiredView(source, R.id.user_btn_my_yhq, "field 'myCoupon' and method 'onViewClicked'");
        target.myCoupon = Utils.castView(view, R.id.user_btn_my_yhq, "field 'myCoupon'", RelativeLayout.class);
        view7f0901ca = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_btn_bonus_mall, "field 'bonusMall' and method 'onViewClicked'");
        target.bonusMall = Utils.castView(view, R.id.user_btn_bonus_mall, "field 'bonusMall'", RelativeLayout.class);
        view7f090124 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_btn_my_account_period, "field 'accountPeriodContainer' and method 'onViewClicked'");
        target.accountPeriodContainer = Utils.castView(view, R.id.user_btn_my_account_period, "field 'accountPeriodContainer'", RelativeLayout.class);
        view7f09018a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // From here on the views only get a listener: the fragment has no field for them, so
        // onViewClicked is the only place they are handled, and unbind reaches them only through
        // the view7f... fields.
        view = Utils.findRequiredView(source, R.id.user_btn_my_invoice, "method 'onViewClicked'");
        view7f090122 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_btn_my_collection, "method 'onViewClicked'");
        view7f090121 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_btn_my_address, "method 'onViewClicked'");
        view7f0901de = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_btn_my_password, "method 'onViewClicked'");
        view7f09018d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_btn_my_hotline, "method 'onViewClicked'");
        view7f09018b = view;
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
        MyFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fragment's fields lets its views be collected once the layout is gone; code
        // in MyFragment that runs after unbind sees null here.
        target.myLoginLayout = null;
        target.myObligationsLayout = null;
        target.myShipLayout = null;
        target.myShippedLayout = null;
        target.myCompleteLayout = null;
        target.myOrderLayout = null;
        target.myAvatar = null;
        target.myNickName = null;
        target.myPhone = null;
        target.hasLoginLayout = null;
        target.myObligationsMesText = null;
        target.myObligationsMesLayout = null;
        target.myShipMesText = null;
        target.myShipMesLayout = null;
        target.myShippedMesText = null;
        target.myShippedMesLayout = null;
        target.myCoupon = null;
        target.bonusMall = null;
        target.accountPeriodContainer = null;

        // Each listener captures the final target from the constructor, so detaching it stops the
        // view from keeping the fragment reachable and stops clicks from arriving after unbind;
        // the view7f... fields are then nulled as well.
        view7f090115.setOnClickListener(null);
        view7f090115 = null;
        view7f090118.setOnClickListener(null);
        view7f090118 = null;
        view7f090117.setOnClickListener(null);
        view7f090117 = null;
        view7f09011a.setOnClickListener(null);
        view7f09011a = null;
        view7f090116.setOnClickListener(null);
        view7f090116 = null;
        view7f09011b.setOnClickListener(null);
        view7f09011b = null;
        view7f090112.setOnClickListener(null);
        view7f090112 = null;
        view7f090113.setOnClickListener(null);
        view7f090113 = null;
        view7f0901ca.setOnClickListener(null);
        view7f0901ca = null;
        view7f090124.setOnClickListener(null);
        view7f090124 = null;
        view7f09018a.setOnClickListener(null);
        view7f09018a = null;
        view7f090122.setOnClickListener(null);
        view7f090122 = null;
        view7f090121.setOnClickListener(null);
        view7f090121 = null;
        view7f0901de.setOnClickListener(null);
        view7f0901de = null;
        view7f09018d.setOnClickListener(null);
        view7f09018d = null;
        view7f09018b.setOnClickListener(null);
        view7f09018b = null;
    }
}
