/*
 * Feeds a grid with at most ten brand logos copied from the list given to setData. getView
 * inflates a cell or reuses one, sizes the logo from the screen width, loads the logo through
 * BitmapHelp and sets a click that opens ShopListActivity for that brand, with an empty category.
 * The context passed to the constructor must be an Activity, because getView casts it to one to
 * read the display metrics.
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
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.ShopListActivity;
import com.bravitec.emro.model.Brands;
import com.bravitec.emro.util.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class HomeFloorBrandAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the adapter's own list. setData clears it and copies the given items in, so later
     * changes to the caller's list do not reach the grid.
     */
    private List<Brands> mData = new ArrayList<Brands>();


    public HomeFloorBrandAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Brands> mArray) {
        // A null list is ignored, which keeps the old items and fires no refresh. An empty list
        // clears the grid.
        if (mArray != null && mData != null) {
            mData.clear();
            mData.addAll(mArray);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Caps the grid at ten cells, so positions 10 and above are never bound. For example, 14
        // brands show only the first 10.
        if (mData.size()>10)
            return 10;
        else
            return mData.size();
    }

    @Override
    public Brands getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BrandViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_floor_brand_grid_layout, null);
            viewHolder = new BrandViewHolder();
            viewHolder.brandImg = (ImageView) convertView.findViewById(R.id.home_floor_brand_img);

            viewHolder.item = (View)convertView.findViewById(R.id.home_floor_brand_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BrandViewHolder) convertView.getTag();
        }
        // Throws ClassCastException if the adapter was built with a context that is not an
        // Activity.
        WindowManager wm =((Activity) context).getWindow().getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);
        ViewGroup.LayoutParams lp=viewHolder.brandImg.getLayoutParams();
        // Integer steps give one fifth of seven tenths of the screen width. On a 1080-pixel
        // screen: 1080*7=7560, 7560/10=756, 756/5=151 pixels (151.2 truncated).
        lp.height = metric.widthPixels*7/10/5;
        viewHolder.brandImg.setLayoutParams(lp);

          // A brand without an id gets no logo and no click listener; those of a recycled view
          // are cleared.
          if (getItem(position).getBrandId() != null) {
        BitmapHelp.display(context, getItem(position).getLogo(), viewHolder.brandImg);
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {

                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                intent.setClass(context, ShopListActivity.class);
                // The listener looks the item up again by the position captured at bind time, so
                // it sends whatever sits at that position when the cell is tapped.
                intent.putExtra("brandId", getItem(position).getBrandId());
                intent.putExtra("name", getItem(position).getBrandName());
                intent.putExtra("categoryId", "");
                context.startActivity(intent);
            }
        });
          } else {
            viewHolder.brandImg.setImageDrawable(null);
            viewHolder.item.setOnClickListener(null);
          }
        return convertView;
    }


    /**
     * Stored as the cell's tag, so a recycled cell reuses these views without calling findViewById
     * again.
     */
    class BrandViewHolder {
        ImageView brandImg;
        View item;
    }

}
