/*
 * Callback delivering brand items and news items as untyped object lists, a count notice or a
 * failure.
 */
package com.bravitec.emro.listener;

import java.util.List;

public interface OnCompletedSearchListener {


    void onCompletedBrand(List<Object> brandItems);

    void onCompletedFailed(String msg);

    void onCompletedDataNews(List<Object> brandnewsItems);

    void getCount();

}
