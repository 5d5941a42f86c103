/*
 * Callback for home-page data: slides, sale goods with duplicates removed, brand goods with a time
 * string, a count notice or a failure.
 */
package com.bravitec.emro.listener;

import java.util.List;

public interface OnCompletedHomeListener {
    // 获取推荐商品
    void onCompletedSlide(List<Object> goodsItems);

    void onCompletedFailed(String msg);

    // 去重复的促销商品
    void onCompletedSale(List<Object> brandnewsItems2);

    // 品牌商品
    void onCompletedBrand(List<Object> brandnewsItems, String ESTime);

    // 获取data的条数
    void getCount();
}
