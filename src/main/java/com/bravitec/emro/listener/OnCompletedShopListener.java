/*
 * Callback for shop data: hot goods, brands and carousel slides as object lists, a count notice or
 * a failure.
 */
package com.bravitec.emro.listener;

import java.util.List;

public interface OnCompletedShopListener {

    void onCompletedHotGoods(List<Object> goodsItems);

    void onCompletedBrand(List<Object> brandItems);

    void onCompletedFailed(String msg);

    void getCount();

    //轮播图
    void onCompletedSlide(List<Object> list);
}
