/*
 * Hosts CartWeexFragment in cart_container and gives it a "from" argument of "goodsDetail".
 */
package com.bravitec.emro.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.bravitec.emro.R;
import com.bravitec.emro.fragment.CartWeexFragment;

/**
 * 购物车页面
 */
public class CartActivity extends BaseFragmentActivity {

    private CartWeexFragment mCartWeexFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        // After recreation the fragment manager has already restored the fragment, so it is only
        // looked up here; adding a new one would stack a second cart fragment.
        if (savedInstanceState != null) {
            mCartWeexFragment = (CartWeexFragment) getSupportFragmentManager().findFragmentById(R.id.cart_container);
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mCartWeexFragment = new CartWeexFragment();

        Bundle bundle = new Bundle();
        // Arguments must be set before the fragment is added.
        bundle.putString("from","goodsDetail");
        mCartWeexFragment.setArguments(bundle);

        ft.add(R.id.cart_container, mCartWeexFragment);
        ft.commit();
    }

}
