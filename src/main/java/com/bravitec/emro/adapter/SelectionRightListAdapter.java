/*
 * Feeds a list of advantage buttons for a SelectionFragment, one freshly inflated row per
 * position. Selection is held only as the fragment's single isChooseAdvantage flag, not per item,
 * so while that flag is true every row is drawn highlighted. A tap stores the tapped code, or
 * clears it to an empty string when the flag is already set. It then flips the flag and asks the
 * fragment to reload.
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
import com.bravitec.emro.model.Advantage;

import java.util.ArrayList;

public class SelectionRightListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<Advantage> arrayList;
    private SelectionFragment fragment;

    public SelectionRightListAdapter(Context context, ArrayList<Advantage> arrayList, SelectionFragment fragment) {
        this.mContext = context;
        this.arrayList = arrayList;
        this.mInflater = LayoutInflater.from(mContext);//LayoutInflater.from()能够通俗化的解释为：加载布局管理器。
        this.fragment = fragment;
    }

    public int getCount() {
        return arrayList.size();
    }

    public Object getItem(int position) {
        return arrayList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final Advantage advantage = arrayList.get(position);

        View view;
        // convertView is not reused, so the unhighlighted look of a row comes from the layout
        // defaults rather than from code.
        view = mInflater.inflate(R.layout.selection_right_item_item, null);

        Button button = (Button) view.findViewById(R.id.selection_button);
        String name = advantage.getName();
        button.setText(name);
        if (fragment.isChooseAdvantage()) {
            RelativeLayout choose = (RelativeLayout) view.findViewById(R.id.choose_layout);
            choose.setVisibility(View.VISIBLE);
            button.setBackgroundResource(R.drawable.content_bg_selection_un_choose);
            button.setTextColor(mContext.getResources().getColor(R.color.app_theme_blue));
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!fragment.isChooseAdvantage()) {
                    fragment.setAdvantage(advantage.getCode());
                } else {
                    fragment.setAdvantage("");
                }
                // The flag is read again here after setAdvantage, so the toggle follows the state
                // before this tap: false becomes true on the first tap and goes back to false on
                // the second.
                fragment.setIsChooseAdvantage(!fragment.isChooseAdvantage());
                fragment.loadData();
            }
        });

        return view;
    }

    /**
     * Same rewrite as the other adapters: "x.png" becomes "x!400400.png", and a URL with neither
     * extension returns an empty string.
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
