/*
 * Callback through which a loader reports a dealer's cash records and score records with their
 * counts, the account summary, a total count or a failure message.
 */
package com.bravitec.emro.listener;

import com.bravitec.emro.model.CashItem;
import com.bravitec.emro.model.MyAccountItem;
import com.bravitec.emro.model.ScoreItem;

import java.util.List;

public interface OnCompletedDealerCashAndScoreListener {

    void onCompletedDealerCashList(List<CashItem> goodsItems, int count);

    void onCompletedMyAccountInfo(MyAccountItem myAccountItem);

    void onCompletedDealerScoreList(List<ScoreItem> scoreItems, int count);

    void onCompletedFailed(String msg);

    void getCount(int count);


}
