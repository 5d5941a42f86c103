/*
 * Shows search keyword suggestions, one row per Keyword with its name and an approximate goods
 * count. Each bind inflates a fresh row from item_keyword and holds no state beyond the list
 * passed in.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravitec.emro.R;
import com.bravitec.emro.model.Keyword;

import java.util.ArrayList;

public class KeywordListAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<Keyword> arrayList;
	private LayoutInflater mInflater;

	public KeywordListAdapter(Context mContext, ArrayList<Keyword> arrayList) {
		this.mContext = mContext;
		this.arrayList = arrayList;
		mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int i) {
		return arrayList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		// Inflates on every call and ignores convertView, so no view holder is needed.
		convertView = mInflater.inflate(R.layout.item_keyword, null);

		Keyword k = arrayList.get(i);

		TextView mKeywordText = (TextView) convertView.findViewById(R.id.keyword_text);
		TextView mGoodsNumTxt = (TextView) convertView.findViewById(R.id.goods_num_txt);

		mKeywordText.setText(k.getName());
		// The count is wrapped in fixed text, so a keyword whose num is 12 shows the number 12
		// inside that text.
		mGoodsNumTxt.setText("约" + k.getNum() + "个商品");

		return convertView;
	}



	private String getImage(String url) {
		String imageUrl = "";
		if (url.contains(".jpg")) {
			imageUrl = url.split(".jpg")[0] + "!400400.jpg";

		}
		if (url.contains(".png")) {
			imageUrl = url.split(".png")[0] + "!400400.png";
		}
		return imageUrl;
	}
}
