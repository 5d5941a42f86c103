/*
 * Binds coupon rows in a list and lets a logged-in user claim one. Each bind fills the text
 * fields, then getCouponStatus picks one status layout from whether the coupon was claimed,
 * whether the adapter is in day-limited mode (isDaySp), the item's time window and its remaining
 * count. Claimable layouts put a click listener on the row background that either opens the login
 * screen or calls getCoupon, which posts the claim and, on success, calls the optional
 * UpdateListener and sends a local broadcast. Day-limited rows that have not started run a per-row
 * countdown kept in a view tag.
 */
package com.bravitec.emro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.LoginActivity;
import com.bravitec.emro.comm.CommUtils;
import com.bravitec.emro.comm.CommonAdapter;
import com.bravitec.emro.comm.ViewHolder;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.CouponItem;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.ShowLoading;
import com.bravitec.emro.util.UserInfoManager;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class CouponAdapter extends CommonAdapter<CouponItem> {


    /**
     * Used for toasts, intents and the loading dialog; getCoupon casts it to Activity to reach the
     * UI thread, so it must be an Activity whenever a claim can be made.
     */
    Context context;
    /**
     * Optional; when it is null a successful claim still sends the local broadcast but calls no
     * listener.
     */
    private UpdateListener listener;
    /**
     * Chooses day-limited mode, with start and end times and a countdown, over the ordinary
     * remaining-count mode; it is read on every bind, so set it before the list is shown or rebind
     * after changing it.
     */
    boolean isDaySp;

    public CouponAdapter(Context context, List<CouponItem> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
        this.context = context;
    }

    public void setIsDaySp (boolean isDaySp) {
        this.isDaySp = isDaySp;
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setUpdateLister(UpdateListener l) {
        this.listener = l;
    }

    @Override
    public void convert(ViewHolder helper, final CouponItem item) {
        // Rows are recycled, so every bind rewrites all five text views before the status views.
        helper.setText(R.id.tv_1, item.getText1());
        helper.setText(R.id.tv_2, item.getText2());
        helper.setText(R.id.tv_3, item.getCouponName());
        helper.setText(R.id.tv_5, item.getText5());
        helper.setText(R.id.tv_6, item.getUseTime());
        getCouponStatus(helper, item);
    }


    private void getCouponStatus(final ViewHolder helper, final CouponItem item) {
        // The row view may have been bound to another coupon, so the click target from a previous
        // claimable layout is removed first; only the two claimable layouts set a new one.
        helper.getView(R.id.iv_bg).setOnClickListener(null);
        if (isDaySp) {
            helper.getView(R.id.layout_not_start).setVisibility(View.GONE);
            // The tag holds the timer started by this row's previous bind, if any; cancelling it
            // stops it from writing another coupon's countdown into this recycled view.
            Object oldTimer = helper.getView(R.id.tv_time_djs).getTag();
            if (oldTimer instanceof CountDownTimer) {
                ((CountDownTimer) oldTimer).cancel();
            }
        }
        // A claimed coupon shows the claimed stamp in either mode, before any time or count check.
        if (item.isHasGot()) {  // 是否已领取
            // 已领取
            showHasGetView(helper, item);

        } else if (isDaySp){ // 每日限量的
            // All three times come from the item, so the window is judged against the item's own
            // current time rather than the device clock. For example, with gtTime 5000 and endTime
            // 9000: nowTime 3000 gives not started; nowTime 6000 with 4 left gives claimable and
            // with 0 left gives sold out; nowTime 9500 gives the time-over layout.
            long gtTime = item.getGtStartTime();
            long nowTime = item.getCurrentTime();
            long endTime = item.getGtEndTime();
            if (gtTime > nowTime) {
                // 还没开始
                showNotStartView(helper, item);

                final TextView timeView = helper.getView(R.id.tv_time_djs);
                // Example: gtTime 90000 and nowTime 30000 give a 60000 ms countdown that ticks
                // once a second.
                long millis = gtTime - nowTime;
                // A new timer starts on every bind of a not-yet-started row and is kept in the
                // timeView's tag, so the next bind of this row cancels it. onFinish does nothing,
                // so the row keeps its not-started layout until it is bound again.
                timeView.setTag(new CountDownTimer(millis, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Rewrites the captured row view on each tick with the remaining
                        // milliseconds formatted by CommUtils.secondToTime.
                        String time = CommUtils.secondToTime(millisUntilFinished);
                        timeView.setText(time);
                    }

                    @Override
                    public void onFinish() {
                    }
                }.start());
            } else if (nowTime > gtTime && nowTime < endTime && item.getRemainedNum() > 0) {
                // 可领取
                showTimeGetView(helper, item);
            } else if (nowTime > gtTime && nowTime < endTime && item.getRemainedNum() == 0) {
                //已抢完
                showHasGotFinish(helper);
            } else if (nowTime > endTime) {
                // 手慢了
                showTimeOverGetView(helper, item);
            }
        } else {
            // A count of zero or below shows the sold-out stamp; for example, 3 left shows the
            // claim button tv_get instead.
            if (item.getRemainedNum() == 0 || item.getRemainedNum() < 0) {
                // 已抢完
                showNothingGetView(helper, item);
            } else {
                //可领取
                showMarketCanGetView(helper, item);
            }
        }
    }

    /**
     * Only this layout shows layout_not_start; getCouponStatus hides it before choosing a status
     * layout.
     */
    private void showNotStartView(ViewHolder helper, final CouponItem bean) {
        ImageView imageView = helper.getView(R.id.iv_bg);
        // Shares the claimable layouts' background, but sets no click listener, so tapping a
        // not-started row does nothing.
        imageView.setBackgroundResource(R.drawable.coupon_status_bg2);
        helper.getView(R.id.layout_not_start).setVisibility(View.VISIBLE);
        helper.getView(R.id.layout_time_can_get).setVisibility(View.GONE);
        helper.getView(R.id.tv_get).setVisibility(View.GONE);
        helper.getView(R.id.iv_coupon_status).setVisibility(View.GONE);
    }

    private void showTimeGetView(ViewHolder helper, final CouponItem bean) {
        // Day-limited claimable layout: shows the time-window panel with the remaining rate and
        // hides the claim button and the stamp.
        ImageView imageView = helper.getView(R.id.iv_bg);
        imageView.setBackgroundResource(R.drawable.coupon_status_bg2);
        helper.getView(R.id.layout_time_can_get).setVisibility(View.VISIBLE);
        helper.getView(R.id.tv_get).setVisibility(View.GONE);
        helper.getView(R.id.iv_coupon_status).setVisibility(View.GONE);
        // Only this branch and the ordinary available branch attach a click listener to iv_bg;
        // getCouponStatus clears it on every bind before choosing a status layout.
        helper.setText(R.id.tv_rate, bean.getLeftRate());

        // Login is checked at click time, not at bind time, so a user who logs in later can claim
        // without a rebind; otherwise LoginActivity opens and nothing is claimed.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (UserInfoManager.getUserInfoManager().isLogin()) {
                    getCoupon(bean);
                }else {
                    Intent intent = new Intent(context,LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

    }

    /**
     * Gives the same view as showNothingGetView; this one is the sold-out stamp for day-limited
     * rows, the other for ordinary rows.
     */
    private void showHasGotFinish(ViewHolder helper) {
        ImageView imageView = helper.getView(R.id.iv_bg);
        imageView.setBackgroundResource(R.drawable.coupon_status_bg);
        helper.getView(R.id.layout_time_can_get).setVisibility(View.GONE);
        helper.getView(R.id.tv_get).setVisibility(View.GONE);
        imageView = helper.getView(R.id.iv_coupon_status);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.coupon_status_finish);
    }

    /**
     * Ended-window layout with the over stamp and no click target.
     */
    private void showTimeOverGetView(ViewHolder helper, final CouponItem bean) {
        ImageView imageView = helper.getView(R.id.iv_bg);
        imageView.setBackgroundResource(R.drawable.coupon_status_bg);
        helper.getView(R.id.layout_time_can_get).setVisibility(View.GONE);
        helper.getView(R.id.tv_get).setVisibility(View.GONE);
        imageView = helper.getView(R.id.iv_coupon_status);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.coupon_status_over);
    }

    /**
     * Like each status method, it sets layout_time_can_get, tv_get and iv_coupon_status
     * explicitly, so no visibility from a previous row survives.
     */
    private void showHasGetView(ViewHolder helper, final CouponItem bean) {
        ImageView imageView = helper.getView(R.id.iv_bg);
        imageView.setBackgroundResource(R.drawable.coupon_status_bg);
        helper.getView(R.id.layout_time_can_get).setVisibility(View.GONE);
        helper.getView(R.id.tv_get).setVisibility(View.GONE);
        imageView = helper.getView(R.id.iv_coupon_status);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.coupon_status_got);
    }

    private void showNothingGetView(ViewHolder helper, final CouponItem bean) {
        ImageView imageView = helper.getView(R.id.iv_bg);
        imageView.setBackgroundResource(R.drawable.coupon_status_bg);
        helper.getView(R.id.layout_time_can_get).setVisibility(View.GONE);
        helper.getView(R.id.tv_get).setVisibility(View.GONE);
        imageView = helper.getView(R.id.iv_coupon_status);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.coupon_status_finish);
    }

    /**
     * Ordinary claimable layout: shows the claim button tv_get rather than the time-window panel.
     */
    private void showMarketCanGetView(ViewHolder helper, final CouponItem bean) {
        ImageView imageView = helper.getView(R.id.iv_bg);
        imageView.setBackgroundResource(R.drawable.coupon_status_bg2);
        helper.getView(R.id.layout_time_can_get).setVisibility(View.GONE);
        helper.getView(R.id.tv_get).setVisibility(View.VISIBLE);
        helper.getView(R.id.iv_coupon_status).setVisibility(View.GONE);


        // Same login check as the day-limited claimable layout; both call getCoupon with the bound
        // item.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (UserInfoManager.getUserInfoManager().isLogin()) {
                    getCoupon(bean);
                }else {
                    Intent intent = new Intent(context,LoginActivity.class);
                    context.startActivity(intent);
                }

            }
        });
    }

    /**
     * Shows a loading dialog, posts a claim for the current dealer id and this coupon id as a
     * decimal string, and dismisses the dialog on the UI thread when the call fails or a response
     * arrives.
     */
    void getCoupon(CouponItem item) {
        ShowLoading.showNoText(context);
        new Api(context, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowLoading.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp runs these callbacks on a background thread, so the body is read here and
                // all UI work is posted through runOnUiThread.
                final String result = response.body().string();
                Log.e("test", "getcoupon:" + result);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the listener runs first, then the broadcast, both on the UI
                        // thread.
                        if (ResponseUtils.isSuccess(result)) {
                            if (listener != null) {
                                listener.doUpdate();
                            }
                            // LocalBroadcastManager delivers only to receivers inside this app
                            // that registered for this action.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("update_coupon_broadcast"));
                        } else {
                            try {
                                // On failure the response's msg field is shown; optString gives an
                                // empty string when it is absent, and a body that is not JSON only
                                // prints a stack trace, with no toast.
                                JSONObject jsonObject = new JSONObject(result);
                                Toast toast = Toast.makeText(context, "" + jsonObject.optString("msg"), Toast.LENGTH_LONG);
                                VdsAgent.showToast(toast);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached after either branch, so the dialog closes on both success and
                        // failure responses.
                        ShowLoading.dismiss();
                    }
                });
            }
        }).getACoupon(UserInfoManager.getUserInfoManager().getDealerId(), Integer.toString(item.getCouponId()));
    }

    /**
     * Implemented by the host screen to reload after a successful claim; doUpdate runs on the UI
     * thread.
     */
    public static interface UpdateListener {
        void doUpdate();
    }
}
