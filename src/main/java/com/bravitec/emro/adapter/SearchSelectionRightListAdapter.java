/*
 * Shows Advantage entries as buttons in a list and uses them to toggle a single advantage filter
 * on the owning SearchSelectionFragment. Each row reads the fragment's one chosen flag when it is
 * drawn, so while the flag is set every row gets the chosen style, not just the clicked one. A
 * click stores the item's code, or an empty string when the flag was already set, then flips the
 * flag and asks the fragment to reload.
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
import com.bravitec.emro.fragment.SearchSelectionFragment;
import com.bravitec.emro.model.Advantage;

import java.util.ArrayList;

public class SearchSelectionRightListAdapter extends BaseAdapter {
    private ArrayList<Advantage> arrayList;
    private Context mContext ;
    private LayoutInflater mInflater ;
    private SearchSelectionFragment fragment ;

    public SearchSelectionRightListAdapter(Context context, ArrayList<Advantage> arrayList,SearchSelectionFragment fragment) {
        mContext = context ;
        this.arrayList = arrayList ;
        // The inflater is built once from the context and reused for every row in getView.
        mInflater = LayoutInflater.from(mContext) ;
        this.fragment = fragment ;
    }

    @Override
    public int getCount() {
        return arrayList.size() ;
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0 ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Advantage advantage = arrayList.get(position);
        // A new row view is inflated on each call and convertView is not reused, so every row gets
        // its own fresh button and click listener.
        convertView = mInflater.inflate(R.layout.selection_right_item_item,null) ;
        final Button selection_button = ((Button) convertView.findViewById(R.id.selection_button));
        selection_button.setText(advantage.getName());
        // The chosen style depends only on the fragment-wide flag, not on whether this item's code
        // is the one stored.
        if (fragment.isChooseAdvantage()) {
            final RelativeLayout choose_layout = ((RelativeLayout) convertView.findViewById(R.id.choose_layout));
            choose_layout.setVisibility(View.VISIBLE);
            selection_button.setBackgroundResource(R.drawable.content_bg_selection_un_choose);
            selection_button.setTextColor(mContext.getResources().getColor(R.color.app_theme_blue));
        }
        selection_button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!fragment.isChooseAdvantage()) {
                    fragment.setAdvantage(advantage.getCode());
                }else{
                    fragment.setAdvantage("");
                }
                fragment.setIsChooseAdvantage(!fragment.isChooseAdvantage());
                fragment.loadData();

            }
        });
        return convertView;
    }

    /**
     * Each split argument is a regular expression whose dot matches any character; for example
     * "img/a.jpg" becomes "img/a!400400.jpg". When both extensions occur, the .png branch runs
     * second and wins. When neither occurs, the result is "", and a null path throws
     * NullPointerException.
     */
    private String getImage(String imagePath){
        String realImage = "";
        if (imagePath.contains(".jpg")) {
            realImage = imagePath.split(".jpg")[0] + "!400400.jpg";
        }
        if (imagePath.contains(".png")) {
            realImage = imagePath.split(".png")[0] + "!400400.png";
        }
        return realImage;
    }
}
