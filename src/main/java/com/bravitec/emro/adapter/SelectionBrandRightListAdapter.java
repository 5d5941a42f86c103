/*
 * Shows brand names as buttons in a grid for SelectionFragment and uses them to toggle a single
 * brand filter on that fragment. Rows are styled from the fragment's one chosen-brand flag. A
 * click is ignored while the fragment reports the brand as not changeable; otherwise it stores the
 * brand id or clears it, flips the flag and reloads. Once layout has run, the last row reports its
 * height to the fragment together with the grid and layout views supplied to the constructor.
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
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.fragment.SelectionFragment;
import com.bravitec.emro.model.Brands;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.view.NoScrollGridView;

import java.util.ArrayList;

public class SelectionBrandRightListAdapter extends BaseAdapter {
    private ArrayList<Brands> arrayList;
    private Context mContext ;
    private LayoutInflater mInflater ;
    private SelectionFragment fragment ;
    /**
     * These views are not changed here; they are only forwarded to fragment.knowHeight along with
     * the last row's height.
     */
    private NoScrollGridView gridview_brand_list;
    private LinearLayout linearLayout ;
    private LinearLayout size_layout;
    private TextView size_text;
    private ImageView arrow_image;

    public SelectionBrandRightListAdapter(Context context, ArrayList<Brands> arrayList,SelectionFragment fragment, NoScrollGridView mGridViewBrand, LinearLayout body_layout,LinearLayout size_layout,TextView size_text,ImageView arrow_image) {
        mContext = context ;
        this.arrayList = arrayList ;
        mInflater = LayoutInflater.from(mContext) ;
        this.fragment = fragment ;
        this.gridview_brand_list = mGridViewBrand;
        this.linearLayout = body_layout ;
        this.size_text = size_text;
        this.size_layout = size_layout;
        this.arrow_image = arrow_image;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Brands brand = arrayList.get(position);
        // A new view is inflated on every call and convertView is not reused, so each row gets its
        // own listeners.
        final View itemView = mInflater.inflate(R.layout.selection_right_item_item,null) ;
        Button selection_button = ((Button) itemView.findViewById(R.id.selection_button));
        selection_button.setText(brand.getBrandName());
        // Only the last row measures itself; its height is zero until layout, hence the global
        // layout callback.
        if (position == arrayList.size()-1) {
        itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before reporting so knowHeight runs once and not on
                // every later layout pass.
                itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                fragment.knowHeight(itemView.getHeight(),gridview_brand_list,linearLayout,size_layout,size_text,arrow_image);
            }
        });
        }

        // The chosen style follows the fragment-wide flag, so while it is set every brand row
        // looks chosen.
        if (fragment.isChooseBrand()){
            final RelativeLayout choose_layout = ((RelativeLayout) itemView.findViewById(R.id.choose_layout));
            choose_layout.setVisibility(View.VISIBLE);
            selection_button.setBackgroundResource(R.drawable.content_bg_selection_un_choose);
            selection_button.setTextColor(mContext.getResources().getColor(R.color.app_theme_blue));
        }
        selection_button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // This guard runs before anything else, so while it holds, neither the brand id
                // nor the flag changes and no reload happens.
                if (fragment.isBrandNotChange()){
                    LogApi.DebugLog("test","isBrandNotChange");
                    return ;
                }
                if (!fragment.isChooseBrand()) {
                    fragment.setBrandId(brand.getBrandId());
                }else{
                    fragment.setBrandId("");
                }
                fragment.setIsChooseBrand(!fragment.isChooseBrand());
                fragment.loadData();

            }
        });
        return itemView;
    }

    /**
     * For example "b/logo.png" becomes "b/logo!400400.png". A path with neither extension gives
     * "", and a null path throws NullPointerException.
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
