/*
 * Shows saved search keywords in a ListView, one recycled text row per string, with a holder kept
 * in each row's tag.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravitec.emro.R;

import java.util.ArrayList;

/**
 * 历史搜索页面的适配器
 */
public class HistoryKeywordListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<String> arrayList;
	private Context mContext;

	public HistoryKeywordListAdapter(Context context, ArrayList<String> arrayList) {
		super();
		this.mContext = context;
		this.arrayList = arrayList;
		mInflater = LayoutInflater.from(mContext);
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
		// The id is the position, so it changes when keywords are added or removed ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder;
		// Only a new row is inflated and has its text view looked up; a recycled row reuses its
		// tagged holder.
		if (convertView == null) {
			holder = new HistoryViewHolder();
			convertView = mInflater.inflate(R.layout.history_keyword_list_layout, null);
			holder.keyword = (TextView) convertView.findViewById(R.id.history_keyword_txt);
			convertView.setTag(holder);
		}else {
			holder = (HistoryViewHolder) convertView.getTag();
		}
		String keyword = arrayList.get(position);
		holder.keyword.setText(keyword);
		return convertView;
	}

	class HistoryViewHolder{
		TextView keyword;
	}
}
