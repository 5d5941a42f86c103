/*
 * Shows two coupon tabs, each backed by a fragment in one container, and switches by hiding the
 * current fragment and showing or adding the other. The index field records the visible tab and
 * drives both the switch guard and the tab highlight in doSelect. onCreate reuses fragments the
 * fragment manager restored under tags 0 and 1, or creates new ones, then opens tab 0.
 */
package com.bravitec.emro.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.fragment.CouponMarketFragment;
import com.bravitec.emro.fragment.DayCouponFragment;

import java.util.ArrayList;
import java.util.List;

public class CouponMarketActivity extends BaseFragmentActivity {
    /**
     * Position 0 holds the day fragment and position 1 the market fragment; positions equal the
     * index values and the tags used when adding.
     */
    private List mContentList = new ArrayList();
    /**
     * The fragment now shown, which the next switch hides.
     */
    private Fragment mCurContent;

    View daySp;
    View market;

    /**
     * -1 means no tab shown yet, so the first switch always goes through the guards.
     */
    int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_market);
        daySp = findViewById(R.id.btn_day_sp);
        daySp.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The guard makes a tap on the current tab do nothing; switchContent already sets
                // index, so the assignment after it changes nothing.
                if(index!=0) {
                    switchToPage(0);
                    index=0;
                    doSelect();
                }
            }
        });
        market = findViewById(R.id.btn_market);
        market.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(index!=1) {
                    switchToPage(1);
                    index=1;
                    doSelect();
                }
            }
        });
        // 标题
        View fa_btn = findViewById(R.id.father_title_back_img);
        fa_btn.setVisibility(View.VISIBLE);
        fa_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
        TextView fa_title = (TextView)findViewById(R.id.father_title_name);
        fa_title.setText("优惠券集市");
        // These tags match the ""+index tag given when a fragment is first added, so after a state
        // restore the existing fragments are reused instead of being added to the container a
        // second time.
        Fragment restoredDay = getSupportFragmentManager().findFragmentByTag("0");
        Fragment restoredMarket = getSupportFragmentManager().findFragmentByTag("1");
        mContentList.add(restoredDay != null ? restoredDay : DayCouponFragment.newInstance(0));
        mContentList.add(restoredMarket != null ? restoredMarket : CouponMarketFragment.newInstance(1));
        // A restored market fragment is hidden by the first switch to page 0.
        mCurContent = restoredMarket;
        // With index still -1 this switch always runs: a restored day fragment is already added
        // and is just shown, while a new one is added with tag 0.
        switchToPage(0);
        index = 0;
        doSelect();
    }

    /**
     * Values other than 0 and 1, such as the initial -1, leave both backgrounds unchanged.
     */
    private void doSelect(){
        if(index==0){
            daySp.setBackgroundColor(Color.parseColor("#f9d6df"));
            market.setBackgroundColor(Color.parseColor("#ffffff"));
        }else if(index==1){
            daySp.setBackgroundColor(Color.parseColor("#ffffff"));
            market.setBackgroundColor(Color.parseColor("#f9d6df"));
        }
    }

    /**
     * 切换页面
     */
    private void switchToPage(int index){
        if(this.index == index){
            return;
        }
        switchContent(index);
    }

    /**
     * 切换相关内容
     */
    private void switchContent( int index ){
        // The parameter shadows the field, so this.index is the tab shown now and index the
        // requested one; the field is updated before the transaction is built.
        if(this.index == index){
            return;
        }
        this.index = index;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment oldFragment = this.mCurContent;
        Fragment to =(Fragment) mContentList.get(index);
        // mCurContent moves to the new fragment while oldFragment keeps the one to hide; on a
        // fresh start it is null and nothing is hidden.
        this.mCurContent=to;

        if (oldFragment != null){
            fragmentTransaction.hide(oldFragment);
        }

        // A fragment not yet added is added with its position as tag; later switches only toggle
        // visibility, so each fragment keeps its views and state.
        if (!to.isAdded() ){
            fragmentTransaction.add(R.id.list_container, to, ""+index);
        }else{
            fragmentTransaction.show(to);
        }
        // commit is applied asynchronously and throws if issued after the activity state is saved;
        // switches here come only from onCreate and tab clicks.
        fragmentTransaction.commit();

    }
}
