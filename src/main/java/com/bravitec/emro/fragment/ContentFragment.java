/*
 * Shows one block of text passed in through newInstance under "new_str", inflated into
 * fragment_content. newInstance stores only "new_str", so for fragments made there getTitle
 * returns null and getPosition returns 0. Each lifecycle and visibility override calls super first
 * and then reports the event to VdsAgent.
 */
package com.bravitec.emro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;

@Instrumented
public class ContentFragment extends Fragment {
    /**
     * The text travels in the arguments Bundle, so it is kept when the fragment is recreated.
     */
    public static Fragment newInstance(String bodystr){
        Bundle args = new Bundle();
        args.putString("new_str", bodystr);
        ContentFragment f = new ContentFragment();
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_content, container, false);
        // The body is filled once, when the view is created, and later changes to the arguments
        // are not shown.
        initbody(root);
        return root;
    }

    private void initbody(View view) {
        TextView bodyTv = (TextView) view.findViewById(R.id.new_body_text);
        bodyTv.setText(getBodyStr());
    }
    public String getBodyStr(){
        // This needs arguments to be set, as newInstance does; with no arguments getArguments()
        // returns null and this call throws.
        return getArguments().getString("new_str");
    }

    public String getTitle(){
        return getArguments().getString("title");
    }
    /**
     * getInt returns 0 when "position" was never put in the arguments.
     */
    public int getPosition(){
        return getArguments().getInt("position");
    }

    private void initRecyclerView(View rootView) {

    }

    private void initToolbar(View rootView) {

    }

    /**
     * The remaining overrides keep the order super first, then VdsAgent, so analytics sees the
     * state the framework has already applied.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
