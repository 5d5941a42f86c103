/*
 * Stores the attached Context in mContext when the fragment is attached.
 */
package com.bravitec.emro.fragment;

import android.content.Context;
import android.view.View;

public class CouponDaySpFragment extends BaseFragment {
    private View view;
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
