package com.bravitec.emro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the vertical message ticker, one fragment each. A state adapter, so a new adapter on a
 * reload does not reuse the old pages' fragments.
 */
public class ContentFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public ContentFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount is 0 for a null list, so a pager never calls this when no list was given.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
