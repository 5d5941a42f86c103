/*
 * Lists categories as selectable buttons in the search-selection panel, styled and wired like the
 * brand buttons but with no height reporting. Taps toggle the fragment's category choice and
 * reload its data. Deselecting restores the category id given to the constructor and clears the
 * chosen attributes. Each getView inflates a new cell and ignores convertView.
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
import com.bravitec.emro.model.Categorys;

import java.util.ArrayList;

public class SearchSelectionCategoryseRightListAdapter extends BaseAdapter {

	private ArrayList<Categorys> arrayList;

	private Context mContext;

	private LayoutInflater mInflater;

	private SearchSelectionFragment fragment;

	/**
	 * Set once to the list size at construction; getCount reads the live list instead.
	 */
	private int count = 0;
	
	/**
	 * The category id restored on deselect, fixed for the adapter's lifetime.
	 */
	private String oldCategoryId;

	public SearchSelectionCategoryseRightListAdapter(Context mContext,
			ArrayList<Categorys> list, SearchSelectionFragment fragment,String oldCategoryId) {
		this.mContext = mContext;
		this.arrayList = list;
		mInflater = LayoutInflater.from(this.mContext);
		this.fragment = fragment;
		// A null list throws here, at construction.
		count = list.size();
		this.oldCategoryId = oldCategoryId;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Categorys category = arrayList.get(position);
		convertView = mInflater.inflate(R.layout.selection_right_item_item,
				null);
		Button button = (Button) convertView
				.findViewById(R.id.selection_button);
		button.setText(category.getCategoryName());
		// When a category is chosen, every cell gets the chosen look; because the cell was just
		// inflated, the default look needs no reset.
		if (fragment.isChooseCategory()) {
			((RelativeLayout) convertView.findViewById(R.id.choose_layout)).setVisibility(
					View.VISIBLE);
			button.setBackgroundResource(R.drawable.content_bg_selection_un_choose);
			button.setTextColor(mContext.getResources().getColor(
					R.color.app_theme_blue));
		}
		// GridView布局中添加TextView按钮监听
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The flag read here is the state before the tap. Choosing stores this category's
				// id. Deselecting restores oldCategoryId and empties both the attribute string and
				// the chosen-attribute list. The flag is flipped before loadData, so the reload
				// runs only after both the id and the flag are updated.
				if (!fragment.isChooseCategory()) {
					fragment.setCategoryId(category.getCategoryId());
				} else {
					fragment.setCategoryId(oldCategoryId);
					fragment.setAttr("");
					fragment.getChooseAttrList().clear();
				}
				fragment.setIsChooseCategory(!fragment.isChooseCategory());
				fragment.loadData();
			}
		});
		return convertView;
	}

	/**
	 * Returns the text before the first .jpg or .png match with !400400 and the extension
	 * appended; .png takes precedence, and the result is empty when neither occurs.
	 */
	private String getImage(String image) {
		String url = "";
		if (image.contains(".jpg")) {
			String[] temp = image.split(".jpg");
			url = temp[0] + "!400400.jpg";
		}
		if (image.contains(".png")) {
			String[] temp = image.split(".png");
			url = temp[0] + "!400400.png";
		}
		return url;
	}

}
