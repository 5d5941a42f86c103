/*
 * Hosts a single SearchFenleiFragment in the body_layout container of its layout, adding it only
 * when the fragment manager has none there yet.
 */
package com.bravitec.emro.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bravitec.emro.R;
import com.bravitec.emro.fragment.SearchFenleiFragment;

public class SearchFenleiActivity extends BaseFragmentActivity {
    private SearchFenleiFragment searchFenleiFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the commit so body_layout exists as the container when the
        // transaction runs.
        setContentView(R.layout.activity_search_fenlei);
        FragmentManager manager = getSupportFragmentManager();
        // 开启一个Fragment事务
        FragmentTransaction transaction = manager.beginTransaction();
        // A restored fragment is reused after recreation; a new one is added only when none
        // exists yet.
        searchFenleiFragment = (SearchFenleiFragment) manager.findFragmentById(R.id.body_layout);
        if (searchFenleiFragment == null) {
            searchFenleiFragment = new SearchFenleiFragment();
            transaction.add(R.id.body_layout, searchFenleiFragment);
        }
        // The commit runs in both cases; when the fragment was restored, the transaction carries
        // no operations.
        transaction.commit();
    }
}
