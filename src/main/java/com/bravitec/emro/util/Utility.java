/*
 * Sizes a ListView or GridView to the summed natural height of its items, so it can sit inside a
 * scrolling parent without scrolling on its own. Each item view is built from the adapter and
 * measured with an unspecified size before the layout height is set.
 */
package com.bravitec.emro.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 功能：解决ScrollView嵌套ListView的问题
 */

public class Utility {
    public static void setListViewHeightBasedOnChildren(ListView listView){
        ListAdapter listAdapter =listView.getAdapter();
        if(listAdapter == null){
            return;
        }
        int totalHeight = 0;
        for(int i = 0,len = listAdapter.getCount(); i < len;i++){
            View listItem = listAdapter.getView(i,null,listView);
            // measure(0, 0) is an unspecified spec, giving each row its natural height; for
            // example, three 50px rows with a 2px divider give 150 + 2*2 = 154.
            listItem.measure(0,0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()-1));
        listView.setLayoutParams(params);
    }

    public static void setGridViewHeightBasedOnChildren(GridView gridView){
        //获取GridView对应的Adapter
        ListAdapter listAdapter =gridView.getAdapter();
        if(listAdapter == null){
            return;
        }
        int totalHeight = 0;
        int itemCount =listAdapter.getCount();
        for(int i = 0; i < itemCount;i++){
            View listItem = listAdapter.getView(i, null, gridView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        int columnCount = gridView.getNumColumns();
        int gridHeight = 0;
        // For example, a total of 303 over 2 columns leaves 303 % 2 = 1, so the height is 151 + 1
        // = 152; vertical spacing times the item count plus one is then added.
        if(totalHeight % columnCount == 0){
            //矩阵完美，刚好占完所有行
            gridHeight = totalHeight / columnCount;
        }else {
            //还有多余一行的数据，需要多占用一行
            gridHeight = totalHeight / columnCount + 1;
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = gridHeight + (gridView.getVerticalSpacing() * (itemCount + 1));
        gridView.setLayoutParams(params);
    }

}
