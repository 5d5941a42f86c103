/*
 * Finds SettingActivity's views by id under a root view and wires four of them to the activity's
 * onViewClicked through debouncing click listeners. The one-argument constructor uses the window's
 * decor view as that root. Each clickable view is kept in a field so that unbind can detach its
 * listener. unbind also clears the activity's view fields, and it may run only once.
 */
package com.bravitec.emro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravitec.emro.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    /**
     * These clickable views are kept only so that unbind can remove the listeners set in the
     * constructor.
     */
    private View view2131231439;
    private View view2131231437;
    private View view2131231440;
    private View view2131231441;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups throw when the id is not found under source, so the layout must contain
        // every view bound here.
        target.settingClearCacheTxt = Utils.findRequiredViewAsType(source, R.id.setting_clear_cache_txt, "field 'settingClearCacheTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.setting_clear_cache_view, "field 'settingClearCacheView' and method 'onViewClicked'");
        target.settingClearCacheView = Utils.castView(view, R.id.setting_clear_cache_view, "field 'settingClearCacheView'", LinearLayout.class);
        view2131231439 = view;
        // DebouncingOnClickListener drops a click that arrives right after another handled click.
        // All four views share onViewClicked, which receives the clicked View to tell them apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.settingAppVersionTxt = Utils.findRequiredViewAsType(source, R.id.setting_app_version_txt, "field 'settingAppVersionTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.setting_app_version_view, "field 'settingAppVersionView' and method 'onViewClicked'");
        target.settingAppVersionView = Utils.castView(view, R.id.setting_app_version_view, "field 'settingAppVersionView'", LinearLayout.class);
        view2131231437 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_give_comment_view, "field 'settingGiveCommentView' and method 'onViewClicked'");
        target.settingGiveCommentView = Utils.castView(view, R.id.setting_give_comment_view, "field 'settingGiveCommentView'", LinearLayout.class);
        view2131231440 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_login_out_tzt, "field 'settingLoginOutTzt' and method 'onViewClicked'");
        target.settingLoginOutTzt = Utils.castView(view, R.id.setting_login_out_tzt, "field 'settingLoginOutTzt'", TextView.class);
        view2131231441 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This view is bound without a listener, so it is not among the stored views that unbind
        // detaches.
        target.settingLoginOutView = Utils.findRequiredViewAsType(source, R.id.setting_login_out_view, "field 'settingLoginOutView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingActivity target = this.target;
        // A second call throws instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.settingClearCacheTxt = null;
        target.settingClearCacheView = null;
        target.settingAppVersionTxt = null;
        target.settingAppVersionView = null;
        target.settingGiveCommentView = null;
        target.settingLoginOutTzt = null;
        target.settingLoginOutView = null;

        // Removing each listener drops the anonymous class's hold on target before the stored view
        // reference is cleared.
        view2131231439.setOnClickListener(null);
        view2131231439 = null;
        view2131231437.setOnClickListener(null);
        view2131231437 = null;
        view2131231440.setOnClickListener(null);
        view2131231440 = null;
        view2131231441.setOnClickListener(null);
        view2131231441 = null;
    }
}
