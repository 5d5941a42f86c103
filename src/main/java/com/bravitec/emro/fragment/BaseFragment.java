/*
 * Base class for the app's fragments. It keeps the attached Context, makes the root view clickable
 * once the activity is created, and forwards resume, pause, hidden and visibility changes to two
 * analytics agents. It also provides a network check and helpers that fill in a shared title bar.
 * The title helpers look up fixed ids in fragmentView, so a subclass layout must contain that
 * title bar. They can only run after onActivityCreated has set fragmentView.
 */
package com.bravitec.emro.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.bravitec.emro.R;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;

@Instrumented
public abstract class BaseFragment extends Fragment {
    private View fragmentView;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext feeds the analytics calls, the network check and the back handlers. The back
        // handlers cast it to Activity, so the host must be an Activity.
        this.mContext = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentView = getView();
        // A clickable root consumes touches its children leave unhandled, so they do not pass to
        // views behind this fragment. getView() returns null here if the subclass's onCreateView
        // returned no view.
        fragmentView.setClickable(true);
    }

    protected String getDealerId() {
        return UserInfoManager.getUserInfoManager().getDealerId();
    }

    @Override
    public void onResume() {
        // The Vds agent is notified before super.onResume and MobclickAgent after it. onPause
        // follows the same order.
        VdsAgent.onFragmentResume(this);
        super.onResume();
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Returns false when there is no connectivity service or no active network. Otherwise it
     * returns whether the active network reports itself available.
     */
    protected boolean checkNetworkState() {
        boolean flag = false;

        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        if (manager.getActiveNetworkInfo() == null) {
            return false;
        }

        flag = manager.getActiveNetworkInfo().isAvailable();

        return flag;
    }

    protected TextView getTitleTextView() {
        return (TextView) fragmentView.findViewById(R.id.father_title_name);
    }

    protected void initTitleName(String title) {
        TextView nameTxt = (TextView) fragmentView.findViewById(R.id.father_title_name);
        // The title view is made visible before the check, so a rejected title still shows
        // whatever text the layout already holds.
        nameTxt.setVisibility(View.VISIBLE);
        if (!StringUtil.valid(title, true)) {
            return;
        }
        nameTxt.setText(title);
    }

    protected void initTitleBackView() {
        View backView = fragmentView.findViewById(R.id.father_title_back_img);
        backView.setVisibility(View.VISIBLE);
        // The default back action finishes the host activity.
        backView.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ((Activity) mContext).finish();
            }
        });
    }

    protected void initTitleBackView(View.OnClickListener listener) {
        View backView = fragmentView.findViewById(R.id.father_title_back_img);
        backView.setVisibility(View.VISIBLE);
        // A null listener falls back to the same finish-the-activity behaviour as the no-argument
        // version.
        if (listener != null)
            backView.setOnClickListener(listener);
        else
            backView.setOnClickListener(new View.OnClickListener() {//返回
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ((Activity) mContext).finish();
                }
            });
    }

    protected void initTitleRightImage(int resId, View.OnClickListener click) {
        ImageView rightFirstImg = (ImageView) fragmentView.findViewById(R.id.father_title_right_img1);
        rightFirstImg.setVisibility(View.VISIBLE);
        rightFirstImg.setImageResource(resId);
        rightFirstImg.setOnClickListener(click);
    }

    protected void initTitleRightTxt(String txt, View.OnClickListener click) {
        TextView rightFirstTxt = (TextView) fragmentView.findViewById(R.id.father_title_right_txt1);
        rightFirstTxt.setVisibility(View.VISIBLE);
        rightFirstTxt.setText(txt);
        rightFirstTxt.setOnClickListener(click);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Here super runs first and the agent second, which is the reverse of the order in
        // onResume and onPause.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }


}
