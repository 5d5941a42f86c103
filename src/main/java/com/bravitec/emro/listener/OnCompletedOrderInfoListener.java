/*
 * Callback delivering a list of order info beans together with their count.
 */
package com.bravitec.emro.listener;

import com.bravitec.emro.model.OrderInfoBean;

import java.util.List;

public interface OnCompletedOrderInfoListener {
    void onCompletedDealerCashList(List<OrderInfoBean> goodsItems, int count);
}
