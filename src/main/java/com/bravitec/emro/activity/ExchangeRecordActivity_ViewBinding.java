/*
 * Connects ExchangeRecordActivity's annotated fields and its onViewClicked handler to views in the
 * activity's layout, in the form ButterKnife generates. The constructor looks up each required
 * view, casts it and assigns it to the target. For the three clickable ids it installs a
 * debouncing listener that forwards to onViewClicked. unbind reverses this by nulling the fields
 * and detaching the listeners.
 */
package com.bravitec.emro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravitec.emro.R;

public class ExchangeRecordActivity_ViewBinding implements Unbinder {
    private ExchangeRecordActivity target;

    private View editTxtView;
    private View deleteBtnView;
    private View allChooseContainerView;

    @UiThread
    public ExchangeRecordActivity_ViewBinding(ExchangeRecordActivity target) {
        // Binds against the window's decor view, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ExchangeRecordActivity_ViewBinding(final ExchangeRecordActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is absent, and the description string names the field and the method in
        // that error.
        view = Utils.findRequiredView(source, R.id.edit_txt, "field 'editTxt' and method 'onViewClicked'");
        target.editTxt = Utils.castView(view, R.id.edit_txt, "field 'editTxt'", TextView.class);
        editTxtView = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks before they reach
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.allChooseButton = Utils.findRequiredViewAsType(source, R.id.all_choose_button, "field 'allChooseButton'", ImageView.class);
        target.bottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'bottomContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.delete_btn, "field 'tvDelete' and method 'onViewClicked'");
        target.tvDelete = Utils.castView(view, R.id.delete_btn, "field 'tvDelete'", TextView.class);
        deleteBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The container is bound only for clicks and has no field on the activity.
        view = Utils.findRequiredView(source, R.id.all_choose_container, "method 'onViewClicked'");
        allChooseContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ExchangeRecordActivity target = this.target;
        // The target is cleared first, so a second unbind throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editTxt = null;
        target.allChooseButton = null;
        target.bottomContainer = null;
        target.tvDelete = null;

        // Detaching the listeners drops the references the anonymous listeners hold to the
        // activity.
        editTxtView.setOnClickListener(null);
        editTxtView = null;
        deleteBtnView.setOnClickListener(null);
        deleteBtnView = null;
        allChooseContainerView.setOnClickListener(null);
        allChooseContainerView = null;
    }
}
