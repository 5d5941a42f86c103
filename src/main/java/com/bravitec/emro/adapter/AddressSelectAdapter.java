/*
 * Fills a list of addresses, one row per AddressItem. Each row shows the consignee name with the
 * mobile number, the address prefix joined to the address, a default tag and, if enabled, a
 * selection tick. getView reuses rows through the ViewHolder stored in each row's tag. A row's
 * edit icon opens AddressEditActivity with that row's AddressItem. The list passed to the
 * constructor is kept as is, not copied.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.AddressEditActivity;
import com.bravitec.emro.model.AddressItem;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectAdapter extends BaseAdapter {

    private Context context;
    private List<AddressItem> mData = new ArrayList<>();
    /**
     * Fixed at construction: when false the tick is hidden on every row, when true it shows
     * choseon or choseoff from each item's isSelect.
     */
    private boolean isShowChooseImg;//判断是否显示选中小勾图标

    public AddressSelectAdapter(Context context, List<AddressItem> mData, boolean isShowChooseImg) {
        this.context = context;
        this.mData = mData;
        this.isShowChooseImg = isShowChooseImg;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public AddressItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row ID.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // A null view means there is no row to recycle, so a new row is inflated and its holder
        // created. Otherwise the holder that the ViewHolder constructor put in the tag is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.address_select_list_layout, null);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //选中创添加小勾图标
        if (isShowChooseImg) {
            // Both images and both visibilities are set, because a recycled row still carries
            // whatever the previous item left on it.
            if (getItem(position).isSelect()) {
                holder.selectAddressChooseImg.setImageResource(R.drawable.choseon);
            } else {
                holder.selectAddressChooseImg.setImageResource(R.drawable.choseoff);
            }
            holder.selectAddressChooseImg.setVisibility(View.VISIBLE);
        } else {
            holder.selectAddressChooseImg.setVisibility(View.GONE);
        }

        //添加title
        holder.selectAddressTitleTxt.setText(getItem(position).getConsignName() + "   " + getItem(position).getMobile());

        //添加默认标
        if (getItem(position).getIsDefault().equals("1")) {
            // Only the exact string "1" marks the default address; any other value hides the tag.
            holder.selectAddressDefaultTxt.setVisibility(View.VISIBLE);
        } else {
            holder.selectAddressDefaultTxt.setVisibility(View.GONE);
        }

        //添加内容
        holder.selectAddressContentTxt.setText(getItem(position).getAddressPre() + getItem(position).getAddress());

        //添加点击事件

        holder.selectAddressEditTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(context, AddressEditActivity.class);

                // The item is looked up when the icon is tapped, using the position captured when
                // the row was bound. putExtra accepts it, so AddressItem is Serializable or
                // Parcelable.
                intent.putExtra("data", getItem(position));
                context.startActivity(intent);
            }
        });
        return view;


    }

    /**
     * ButterKnife fills the annotated fields from the row view. The holder then attaches itself as
     * the row's tag, so recycled rows skip the lookups.
     */
    static class ViewHolder {
        @BindView(R.id.select_address_choose_img)
        ImageView selectAddressChooseImg;
        @BindView(R.id.select_address_title_txt)
        TextView selectAddressTitleTxt;
        @BindView(R.id.select_address_default_txt)
        TextView selectAddressDefaultTxt;
        @BindView(R.id.select_address_content_txt)
        TextView selectAddressContentTxt;
        @BindView(R.id.select_address_edit_txt)
        ImageView selectAddressEditTxt;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
