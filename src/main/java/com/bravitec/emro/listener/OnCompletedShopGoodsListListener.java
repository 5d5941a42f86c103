/*
 * Callback for a shop's keyword goods and goods categories as object lists, a count notice or a
 * failure.
 */
package com.bravitec.emro.listener;

import java.util.List;

public interface OnCompletedShopGoodsListListener {


    void onCompletedKeywordGoods(List<Object> salelistItems);

    void onCompletedFailed(String msg);

    void getCount();

    void onComplatedGoodsCategory(List<Object> categoryItemList);
}
