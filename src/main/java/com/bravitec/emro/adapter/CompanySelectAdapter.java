/*
 * Lists companies to choose from, one CompanySelectEntity per row. Each row shows the entity's
 * value and shows the check image only when the entity is selected. Rows are inflated once and
 * then recycled through a CompanySelectHolder kept in the view's tag, and each row reads from the
 * caller's list.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitec.emro.R;
import com.bravitec.emro.model.CompanySelectEntity;

import java.util.ArrayList;
import java.util.List;

public class CompanySelectAdapter extends BaseAdapter {

    private Context context;

    private List<CompanySelectEntity> mData = new ArrayList<>();

    public CompanySelectAdapter(Context context, List<CompanySelectEntity> mData) {
        this.context = context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CompanySelectEntity getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row ID.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        CompanySelectHolder holder = null;

        // A new row is inflated and tagged with its holder only when there is nothing to recycle.
        if (view == null) {
            holder = new CompanySelectHolder();
            view = LayoutInflater.from(context).inflate(R.layout.company_select_list_layout, null);
            holder.companyName = (TextView) view.findViewById(R.id.txt_company_name);
            holder.companySelectImg = (ImageView) view.findViewById(R.id.img_company_select);
            view.setTag(holder);
        } else {
            holder = (CompanySelectHolder) view.getTag();
        }

        // Both visibilities are set, because a recycled row keeps the previous entity's check
        // state.
        if (getItem(i).isSelect()) {
            holder.companySelectImg.setVisibility(View.VISIBLE);
        } else {
            holder.companySelectImg.setVisibility(View.GONE);
        }

        holder.companyName.setText(getItem(i).getValue());

        return view;
    }

    /**
     * Holds the two views of a row, filled once when the row is inflated.
     */
    class CompanySelectHolder {
        TextView companyName;
        ImageView companySelectImg;

    }
}
