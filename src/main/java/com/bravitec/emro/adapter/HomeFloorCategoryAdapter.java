/*
 * Feeds a grid with at most eight category labels copied from the list given to setData. getView
 * sizes each label from the screen width and sets a click that opens ShopListActivity filtered by
 * that category, with an empty brand. The context must be an Activity, because getView casts it to
 * one.
 */
package com.bravitec.emro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.ShopListActivity;
import com.bravitec.emro.model.HomeCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class HomeFloorCategoryAdapter extends BaseAdapter {

    private Context context;
    private List<HomeCategoryEntity> mData = new ArrayList<HomeCategoryEntity>();

    public HomeFloorCategoryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<HomeCategoryEntity> mArray) {
        // A null list is ignored and the old items stay. An empty list clears the grid.
        if (mArray != null && mData != null) {
            mData.clear();
            mData.addAll(mArray);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Caps the grid at eight cells. Any further entries are never bound.
        if ( mData.size() >8)
        return 8;
        else
            return mData.size();
    }

    @Override
    public HomeCategoryEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_floor_category_grid_layout, null);
            viewHolder = new CategoryViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.home_floor_category_txt);

            viewHolder.item = (View)convertView.findViewById(R.id.home_floor_category_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }
        // Throws ClassCastException if the context is not an Activity.
        WindowManager wm =((Activity) context).getWindow().getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);

        ViewGroup.LayoutParams lp=viewHolder.name.getLayoutParams();
        // Label height is one eighth of the screen width, so a 1080-pixel screen gives 135 pixels.
        lp.height = metric.widthPixels/8;

        viewHolder.name.setLayoutParams(lp);

        // An entry with a null categoryId gets blank text and no listener. Both must be reset in
        // that branch, because a recycled cell may still hold a previous category's text and
        // click.
        if(getItem(position).getCategoryId() != null ) {
            viewHolder.name.setText(getItem(position).getName());
            viewHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {

                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent();
                    intent.setClass(context, ShopListActivity.class);
                    intent.putExtra("brandId", "");
                    // The entry's cateNo is sent under the categoryId key while brandId stays
                    // empty, so the shop list filters by category only.
                    intent.putExtra("categoryId", getItem(position).getCateNo());
                    intent.putExtra("name", getItem(position).getName());
                    context.startActivity(intent);
                }
            });
        } else {
            viewHolder.name.setText("");
            viewHolder.item.setOnClickListener(null);
        }
        return convertView;
    }


    class CategoryViewHolder {
       TextView name;
        View item;
    }

}
