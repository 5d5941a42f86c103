/*
 * Callback for a sale goods listing that delivers the goods with a count, category maps, a count
 * or an error message.
 */
package com.bravitec.emro.listener;

import com.bravitec.emro.model.GoodsListItem;

import java.util.List;
import java.util.Map;

public interface OnCompletedSaleListListener {

    void onCompletedSaleList(List<GoodsListItem> salelistItems, int count);

    void onCompletedSaleListCate(List<Map<String, String>> brandItems);

    void onCompletedFailed(String msg);

    void getCount(int count);

}
