/*
 * Callback delivering search results as untyped objects, a failure message or a count notice.
 */
package com.bravitec.emro.listener;

import java.util.List;

public interface OnCompletedSearchListListener {


    void onCompletedSearchList(List<Object> salelistItems);

    void onCompletedFailed(String msg);

    void getCount();

}
