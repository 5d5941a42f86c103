/*
 * Feeds attribute value tags to a FlowTagLayout for a SelectionFragment. Each position gets a
 * freshly inflated button whose highlight follows whether the fragment's list holds that value id.
 * A tap adds or removes the id and reloads the fragment's data. The row for the last position also
 * waits for its first layout pass, then hands its measured height and the views passed to the
 * constructor to the fragment's knowHeight.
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
import com.bravitec.emro.fragment.SelectionFragment;
import com.bravitec.emro.model.AttrItem;

import java.util.ArrayList;

public class TagAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private ArrayList<AttrItem> mDataList;
    private SelectionFragment fragment;
    /**
     * Written only through setItemHeight and read through getItemHeight; it starts at 0.
     */
    private int ItemHeight;
    private FlowTagLayout mSizeFlowTagLayout;
    private LinearLayout size_layout;
    private TextView size_text;
    private ImageView arrow_image;
    private ScrollView body_layout;

    /**
     * The view arguments are kept only to be forwarded to the fragment once the last tag's height
     * is known.
     */
    public TagAdapter(Context context, ArrayList<AttrItem> mDataList, SelectionFragment fragment, FlowTagLayout mSizeFlowTagLayout, ScrollView body_layout, LinearLayout size_layout, TextView size_text, ImageView arrow_image) {
        this.mContext = context;
        this.mDataList = mDataList;
        this.fragment = fragment;
        this.mSizeFlowTagLayout = mSizeFlowTagLayout;
        this.body_layout = body_layout;
        this.size_text = size_text;
        this.size_layout = size_layout;
        this.arrow_image = arrow_image;
    }

    public int getCount() {
        return mDataList.size();
    }

    public Object getItem(int position) {
        return mDataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final AttrItem ai = mDataList.get(position);

        final View itemView;
        itemView = LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);

        Button button = itemView.findViewById(R.id.selection_button);
        String name = ai.getAttrValue();
        button.setText(name);
        // Report the height of the last tag once it has been laid out
        if (position == mDataList.size() - 1) {
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so the height is reported
                    // once per inflated last row. By this point the row has been measured, whereas
                    // reading getHeight during getView would give 0.
                    itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    fragment.knowHeight(itemView.getHeight(), mSizeFlowTagLayout, body_layout, size_layout, size_text, arrow_image);
                }
            });
        }
        // Membership is checked per value id, so any number of tags can be highlighted at once.
        if (fragment.isInList(ai.getAttrValueId())) {
            RelativeLayout choose = itemView.findViewById(R.id.choose_layout);
            choose.setVisibility(View.VISIBLE);
            button.setBackgroundResource(R.drawable.content_bg_selection_un_choose);
            button.setTextColor(mContext.getResources().getColor(R.color.app_theme_blue));
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Toggles the value in the fragment's chosen list; loadData then runs after both
                // adding and removing.
                if (!fragment.isInList(ai.getAttrValueId())) {
                    fragment.setInList(ai.getAttrValueId());
                } else {
                    fragment.removeFromList(ai.getAttrValueId());
                }
                fragment.loadData();
            }
        });

        return itemView;
    }

    public int getItemHeight() {
        return ItemHeight;
    }

    public void setItemHeight(int itemHeight) {
        ItemHeight = itemHeight;
    }
}
