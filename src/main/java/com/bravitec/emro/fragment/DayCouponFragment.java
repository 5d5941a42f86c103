package com.bravitec.emro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.adapter.CouponAdapter;
import com.bravitec.emro.comm.CouponData;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.CouponItem;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.UserInfoManager;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Shows the day-special coupon list (adapter flag true) for the current dealer, fetched with type
 * 1, with pull-to-refresh and load-more. The page field is reset to 1 by refresh and doUpdate and
 * raised before each load-more. getData's callbacks apply the result on the UI thread: they
 * replace data on page 1, append to it otherwise, and lower page again when a later page fails.
 * The adapter shares the data list and triggers doUpdate through UpdateListener.
 */
@Instrumented
public class DayCouponFragment extends Fragment implements CouponAdapter.UpdateListener {
    protected static final String ARG_INDEX = "index";
    /**
     * This static value is overwritten by every newInstance call, while each fragment keeps its
     * own copy in arguments under ARG_INDEX.
     */
    private static int index;

    private XRefreshView refreshView;

    CouponAdapter adapter;
    ListView listView;
    ArrayList<CouponItem> data = new ArrayList<CouponItem>();

    /**
     * This is the 1-based page requested next. It is touched only on the UI thread, by listener
     * callbacks and runOnUiThread blocks.
     */
    private int page = 1;

    public static DayCouponFragment newInstance(int param1) {
        index = param1;
        DayCouponFragment fragment = new DayCouponFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_coupon_daysp, container, false);

        //刷新控件
        refreshView = (XRefreshView) root.findViewById(R.id.custom_view);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        // lastRefreshTime is static, so every instance restores the same stored time.
        refreshView.restoreLastRefreshTime(lastRefreshTime);
        refreshView.setMoveHeadWhenDisablePullRefresh(true);
        // Auto refresh is off because onCreateView loads the first page itself with getData.
        refreshView.setAutoRefresh(false);


        //设置刷新监听器
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page is raised before the request and is rolled back if the request
                // fails.
                page++;
                getData();
            }

            @Override
            public void onRelease(float direction) {
                super.onRelease(direction);
            }
        });

        listView = (ListView) root.findViewById(R.id.listview);

        // The adapter wraps the data list itself, so changes to data show up after
        // notifyDataSetChanged.
        adapter = new CouponAdapter(getActivity(), data, R.layout.item_coupon_market);
        listView.setAdapter(adapter);
        // true selects the day-special display; CouponMarketFragment passes false.
        adapter.setIsDaySp(true);
        adapter.setUpdateLister(this);

        getData();

        return root;
    }

    /**
     * Requests the current page. The OkHttp callbacks arrive on a background thread, check that
     * the fragment is still attached and post their work to the UI thread. Unlike the market list,
     * the failure path does not dismiss ShowLoading.
     */
    void getData() {

        Api api = new Api(getActivity(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final FragmentActivity activity = getActivity();
                // A detached fragment drops the result, and page keeps any raise made by
                // load-more.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This undoes the load-more raise. A failed request for page 2 returns
                        // page to 1, so the next load-more retries page 2.
                        if (page > 1) {
                            page--;
                        }
                        refreshView.stopRefresh();
                        refreshView.stopLoadMore();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before switching threads because string() performs network I/O.
                final String result = response.body().string();
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Both the refresh and load-more indicators are stopped, since either
                        // gesture may have started the request.
                        refreshView.stopRefresh();
                        refreshView.stopLoadMore();

                        if (ResponseUtils.isSuccess(result)) {
                            try {
                                Gson gson = new Gson();
                                CouponData datas = gson.fromJson(result, CouponData.class);
                                if (datas != null) {
                                    // Page 1 clears the old rows first, so a refresh or doUpdate
                                    // shows only fresh data, while later pages append.
                                    if(page == 1){
                                        data.clear();
                                    }
                                    // A response without inner data or a list throws here. The
                                    // catch keeps the current rows and page.
                                    data.addAll(datas.getData().getList());
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (page > 1) {
                            page--;
                        }
                    }
                });
            }
        });
        // Type 1 distinguishes this request from the market list's type 2. The dealer id is
        // fetched on every call.
        api.getCouponList(1, UserInfoManager.getUserInfoManager().getDealerId(), page, 20);
    }

    public static long lastRefreshTime;



    /**
     * The adapter calls this through UpdateListener; it resets to page 1 so the list is replaced
     * rather than appended to.
     */
    @Override
    public void doUpdate() {
        page = 1;
        getData();
    }

    /**
     * Each override below calls super first and then reports the same event to VdsAgent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
