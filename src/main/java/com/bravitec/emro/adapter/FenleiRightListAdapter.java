/*
 * Lists third-level category names as plain text rows; getView inflates a new row on every call
 * and ignores convertView, so no row view is reused.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravitec.emro.R;
import com.bravitec.emro.fragment.FenleiRightFragment;
import com.bravitec.emro.model.FenleiThree;

import java.util.ArrayList;

/**
 * 分类先关的二级页面用到的listview适配器
 */
public class FenleiRightListAdapter extends BaseAdapter {

	private Context mContext;
	private FenleiRightFragment fragment;
	private LayoutInflater mInflater;
	private ArrayList<FenleiThree> arrayList;

	public FenleiRightListAdapter(Context context,
								  ArrayList<FenleiThree> arrayList,FenleiRightFragment fragment) {
		super();
		this.mContext = context;
		this.arrayList = arrayList;
		mInflater = LayoutInflater.from(mContext);
		this.fragment = fragment;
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FenleiThree fenleiThree = arrayList.get(position);
		convertView = mInflater.inflate(R.layout.fenlei_right_item_item, null);
		TextView textView = (TextView) convertView.findViewById(R.id.name_text);
		textView.setText(fenleiThree.getName());

		return convertView;
	}
	// a ".png" match takes precedence over a ".jpg" match
	private String getImage(String str){
		String url ="";
		// split takes a regular expression, so the dot matches any character; arr1[0] is the text
		// before the first match. For example, img/a.jpg becomes img/a!400400.jpg.
		if(str.contains(".jpg")){
			String[] arr1 = str.split(".jpg");
			url = arr1[0]+"!400400.jpg";
		}
		if(str.contains(".png")){
			String[] arr1 = str.split(".png");
			url = arr1[0]+"!400400.png";
			return url;
		}
		// A string with neither extension gives the empty string.
		return url;
	}

}
