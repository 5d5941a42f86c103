/*
 * Feeds a list of category buttons for a SelectionFragment, building a new row for each position.
 * The row whose category id equals the fragment's current category id is drawn highlighted, and
 * its Categorys object is marked selected. Tapping a button makes that category the fragment's
 * current one. Tapping a button whose category is already marked selected instead restores the id
 * passed in at construction and clears the chosen attribute filters. Either way the fragment then
 * reloads through loadData.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.fragment.SelectionFragment;
import com.bravitec.emro.model.Categorys;
import com.bravitec.emro.util.StringUtil;

import java.util.ArrayList;

public class SelectionCategoryseRightListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<Categorys> arrayList;
    private SelectionFragment fragment;
    /**
     * Category id to fall back to when the user taps the highlighted category again; it is
     * supplied by the caller.
     */
    private String oldCategoryId;

    public SelectionCategoryseRightListAdapter(Context context, ArrayList<Categorys> arrayList, SelectionFragment fragment, String oldCategoryId) {
        this.mContext = context;
        this.arrayList = arrayList;
        this.mInflater = LayoutInflater.from(mContext);//LayoutInflater.from()能够通俗化的解释为：加载布局管理器。
        this.fragment = fragment;
        this.oldCategoryId = oldCategoryId;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Categorys category = arrayList.get(position);

        View view;
        // A fresh row is inflated on every call and convertView is ignored, so each row gets its
        // own click listener bound to its own category.
        view = mInflater.inflate(R.layout.selection_right_item_item, null);

        Button button = view.findViewById(R.id.selection_button);
        String name = category.getCategoryName();
        button.setText(name);

        RelativeLayout choose = (RelativeLayout) view.findViewById(R.id.choose_layout);
        // setSelect(true) is only applied here, and the else branch leaves the flag untouched, so
        // isSelect in the click handler reflects what earlier renders set on this object.
        if (StringUtil.valid(fragment.getCategoryId()) && fragment.getCategoryId().equals(category.getCategoryId())) {
            category.setSelect(true);
            choose.setVisibility(View.VISIBLE);
            button.setBackgroundResource(R.drawable.content_bg_selection_un_choose);
            button.setTextColor(mContext.getResources().getColor(R.color.app_theme_blue));
        } else {
            choose.setVisibility(View.GONE);
            button.setBackgroundResource(R.drawable.content_bg_selection_un);
            button.setTextColor(mContext.getResources().getColor(R.color.color_fenlei_right_text_grey));
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!category.isSelect()) {
                    fragment.setCategoryId(category.getCategoryId());
                } else {
                    fragment.setCategoryId(oldCategoryId);
                    fragment.setAttr("");
                    fragment.getChooseAttrList().clear();
                }
                fragment.loadData();
            }
        });

        return view;
    }

    /**
     * Rewrites an image URL to a sized variant: "a/b.jpg" splits into "a/b" and becomes
     * "a/b!400400.jpg". The .png check runs last and wins when both extensions appear, and a URL
     * with neither yields an empty string.
     */
    private String getImage(String url) {
        String s = "";
        if (url.contains(".jpg")) {
            String split1[] = url.split(".jpg");
            s = split1[0] + "!400400.jpg";
        }
        if (url.contains(".png")) {
            String split1[] = url.split(".png");
            s = split1[0] + "!400400.png";
        }
        return s;

    }
}
