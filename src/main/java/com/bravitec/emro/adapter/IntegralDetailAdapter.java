/*
 * Fills one row of a points history list: the signed score, its time and type, the goods name of
 * the linked order, and a selected or unselected check image. convert does all of this through the
 * ViewHolder it receives from CommonAdapter.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitec.emro.R;
import com.bravitec.emro.comm.CommonAdapter;
import com.bravitec.emro.comm.ViewHolder;
import com.bravitec.emro.model.IntegralDetailItem;

import java.util.List;

public class IntegralDetailAdapter extends CommonAdapter<IntegralDetailItem> {

    /**
     * 构造函数
     *
     * @param context  上下文对象
     * @param list     数据源集合
     * @param layoutId 视图布局资源ID
     */
    public IntegralDetailAdapter(Context context, List<IntegralDetailItem> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(ViewHolder helper, final IntegralDetailItem item) {
        int score= item.getScore();
        TextView tv_score=(TextView)helper.getView(R.id.tv_value);
        // A positive score is red with a plus sign, e.g. 20 shows +20; zero and negative scores
        // are blue and shown as they are, e.g. 0 or -15.
        if(score>0){
            tv_score.setTextColor(Color.parseColor("#de0539"));
            helper.setText(R.id.tv_value, "+"+item.getScore());
        }
        else{
            tv_score.setTextColor(Color.parseColor("#00A5FF"));
            helper.setText(R.id.tv_value, item.getScore()+"");
        }
        helper.setText(R.id.tv_data, item.getTomeString());
        helper.setText(R.id.tv_type, item.getTypeString());
        // getScoreOrder must be non-null for every item, since its goods name is read on every
        // row.
        helper.setText(R.id.tv_name, item.getScoreOrder().getGoodsName());
        ImageView image = (ImageView) helper.getView(R.id.image);
        // Both branches set the image, so a recycled row never keeps the previous item's check
        // state.
        if(item.isSelect()){
            image.setImageResource(R.drawable.choseon);
        }
        else{
            image.setImageResource(R.drawable.choseoff);
        }
    }
}
