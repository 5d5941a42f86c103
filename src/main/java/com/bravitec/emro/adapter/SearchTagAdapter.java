/*
 * Supplies tag buttons for one attribute's values to a FlowTagLayout and toggles each value in
 * SearchSelectionFragment's set of chosen ids. Selection is per value: a tag looks chosen when the
 * fragment's list contains its attrValueId, and a click adds or removes that id and then reloads.
 * Once layout has run, the last tag reports its measured height to the fragment along with the
 * container views given to the constructor.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hhl.library.FlowTagLayout;
import com.bravitec.emro.R;
import com.bravitec.emro.fragment.SearchSelectionFragment;
import com.bravitec.emro.model.AttrItem;

import java.util.ArrayList;

public class SearchTagAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private ArrayList<AttrItem> mDataList;
    private SearchSelectionFragment fragment;
    /**
     * These views are not touched here; they are only forwarded to fragment.knowHeight along with
     * the last tag's height.
     */
    private FlowTagLayout mSizeFlowTagLayout;
    private ScrollView body_layout;
    private LinearLayout size_layout;
    private TextView size_text;
    private ImageView arrow_image;

    public SearchTagAdapter(Context context, ArrayList<AttrItem> arrayList,SearchSelectionFragment fragment, FlowTagLayout mSizeFlowTagLayout, ScrollView body_layout,LinearLayout size_layout,TextView size_text,ImageView arrow_image) {
        mContext = context;
        mDataList = arrayList;
        this.fragment = fragment;
        this.mSizeFlowTagLayout = mSizeFlowTagLayout;
        this.body_layout = body_layout ;
        this.size_text = size_text;
        this.size_layout = size_layout;
        this.arrow_image = arrow_image;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AttrItem attrItem = mDataList.get(position);
        // A fresh tag view is inflated on every call, so each one carries its own listeners.
        final View tagView = LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);
        final Button selection_button = ((Button) tagView.findViewById(R.id.selection_button));
        selection_button.setText(attrItem.getAttrValue());
        // Only the last position registers a listener. A view's height is still zero before
        // layout, so the measurement waits for the global layout callback.
        if (position == mDataList.size()-1) {
            tagView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so it fires once; without that, each later
                    // layout pass would call knowHeight again.
                    tagView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    fragment.knowHeight(tagView.getHeight(), mSizeFlowTagLayout, body_layout,size_layout,size_text,arrow_image);
                }
            });
        }

        if (fragment.isInList(attrItem.getAttrValueId())) {
            final RelativeLayout choose_layout = ((RelativeLayout) tagView.findViewById(R.id.choose_layout));
            choose_layout.setVisibility(View.VISIBLE);
            selection_button.setBackgroundResource(R.drawable.content_bg_selection_un_choose);
            selection_button.setTextColor(mContext.getResources().getColor(R.color.app_theme_blue));
        }
        selection_button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Membership is checked at click time rather than at bind time, so a repeated
                // click removes an id the earlier click added; loadData runs after the set has
                // changed.
                if (!fragment.isInList(attrItem.getAttrValueId())) {
                    fragment.setInList(attrItem.getAttrValueId());
                }else{
                    fragment.removeFromList(attrItem.getAttrValueId());
                }
                fragment.loadData();
            }
        });
        return tagView;
    }
}
