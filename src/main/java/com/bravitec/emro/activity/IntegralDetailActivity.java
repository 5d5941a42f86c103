package com.bravitec.emro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravitec.emro.R;
import com.bravitec.emro.adapter.IntegralDetailAdapter;
import com.bravitec.emro.comm.IntegralDetailData;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.IntegralDetailItem;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.ShowLoading;
import com.bravitec.emro.util.YDToast;
import com.bravitec.emro.view.CommonDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 积分明细
 */
public class IntegralDetailActivity extends BaseActivity {
    /**
     * Sent as the page size with every request, and compared with the number of rows returned to
     * decide whether the load-more footer stays.
     */
    private static final int PAGE_SIZE = 20;

    private LinearLayout no_roupon_layout;
    private PullToRefreshListView body_list;
    private TextView hasSelectItemNum;
    private TextView editTxt;
    private ImageView allChooseButton;
    private LinearLayout bottomContainer;
    private TextView tvDelete;
    private IntegralDetailAdapter adapter;
    private ArrayList<IntegralDetailItem> integralList = new ArrayList<IntegralDetailItem>();
    /**
     * Page number of the next request; only a successful answer advances it.
     */
    private int page = 1;
    /**
     * While true, rows loaded on later pages arrive already selected.
     */
    private boolean isAllSelect;

    /**
     * Set to this activity in onCreate; used for dialogs, the loading view and requests.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_detail);
        context = this;

        no_roupon_layout = (LinearLayout) findViewById(R.id.no_roupon_layout);
        hasSelectItemNum = (TextView) findViewById(R.id.has_select_item_num);
        editTxt = (TextView) findViewById(R.id.edit_txt);
        allChooseButton = (ImageView) findViewById(R.id.all_choose_button);
        bottomContainer = (LinearLayout) findViewById(R.id.bottom_container);
        tvDelete = (TextView) findViewById(R.id.delete_btn);
        findViewById(R.id.topbar_btn_back_id).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        TextView topbarTitle = (TextView) findViewById(R.id.topbar_title);
        topbarTitle.setText("积分明细");

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onViewClicked(v);
            }
        };
        editTxt.setOnClickListener(clickListener);
        findViewById(R.id.all_choose_container).setOnClickListener(clickListener);
        tvDelete.setOnClickListener(clickListener);

        body_list = (PullToRefreshListView) findViewById(R.id.body_list);
        // Pull gestures are off; the load-more footer calls this for the next page.
        body_list.setMode(PullToRefreshBase.Mode.DISABLED);
        body_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // false keeps the loaded rows and appends the page that "page" points to.
                getDate(false);
            }
        });
        ListView actualListView = body_list.getRefreshableView();
        adapter = new IntegralDetailAdapter(this, integralList, R.layout.item_integral_detail);
        actualListView.setAdapter(adapter);
        actualListView.setDivider(null);
        getDate(true);

        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The list's header row sits at position 0, so row i is at position i + 1.
                int index = position - 1;
                if (index < 0 || index >= integralList.size()) {
                    return;
                }
                // Toggling one row leaves isAllSelect as it is, so later pages still arrive
                // selected while it is on.
                integralList.get(index).setSelect(!integralList.get(index).isSelect());
                adapter.notifyDataSetChanged();
                getSelectedNum();
            }
        });

        actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Captured when the dialog opens and used again when the delete is confirmed.
                final int index = position - 1;
                if (index < 0 || index >= integralList.size()) {
                    // Returning true consumes the long press, so no item click follows it.
                    return true;
                }
                // Long-press delete works only outside edit mode.
                if ("编辑".equals(editTxt.getText().toString())) {
                    final CommonDialog commonDialog = new CommonDialog(context);
                    commonDialog.setTitle("删除积分记录");
                    commonDialog.setMessage("确定删除记录吗？删除后无法恢复哦！");
                    commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            commonDialog.dismiss();
                            // Deletes only the pressed row, whatever else is selected.
                            deletScoreByIds(integralList.get(index).getId(), index);
                        }
                    });
                    commonDialog.show();
                }
                return true;
            }
        });
    }

    /**
     * Shows the empty-state layout and hides the list and the edit button when no rows are loaded.
     */
    private void checkShowTipsNoData() {
        if (integralList.size() == 0) {
            no_roupon_layout.setVisibility(View.VISIBLE);
            body_list.setVisibility(View.GONE);
            editTxt.setVisibility(View.GONE);
        } else {
            no_roupon_layout.setVisibility(View.GONE);
            body_list.setVisibility(View.VISIBLE);
            editTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isFirstIn true shows the loading view, starts again from page 1 and replaces the rows on
     * success; false appends the next page.
     */
    private void getDate(final boolean isFirstIn) {
        if (isFirstIn) {
            ShowLoading.showNoText(context);
            page = 1;
        }
        Api api = new Api(context, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                LogApi.DebugLog("test", "============" + result);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowLoading.dismiss();
                        if (ResponseUtils.isSuccess(result)) {
                            // Stays null when parsing fails or the data part is missing; that case
                            // is handled like an empty page.
                            List<IntegralDetailItem> items = null;
                            try {
                                IntegralDetailData integralDetailData = new Gson().fromJson(result, IntegralDetailData.class);
                                if (integralDetailData != null && integralDetailData.getData() != null) {
                                    items = integralDetailData.getData().getList();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            page++;
                            if (isFirstIn) {
                                // Cleared only after a successful answer, so a failed reload
                                // leaves the old rows on screen.
                                integralList.clear();
                            }
                            if (items != null && items.size() > 0) {
                                for (IntegralDetailItem item : items) {
                                    // The adapter shows the goods name of every row.
                                    if (item.getScoreOrder() == null) {
                                        item.setScoreOrder(new IntegralDetailItem.ScoreOrder());
                                    }
                                    if (isAllSelect) {
                                        item.setSelect(true);
                                    }
                                    integralList.add(item);
                                }
                                adapter.notifyDataSetChanged();
                                getSelectedNum();
                                // A full page means there may be more.
                                if (items.size() >= PAGE_SIZE) {
                                    body_list.setLoadMore();
                                } else {
                                    body_list.removeLoadMore();
                                }
                            } else {
                                // The "no more" toast is for load-more only; an empty first load
                                // shows the empty layout through checkShowTipsNoData.
                                if (!isFirstIn) {
                                    YDToast.toastShort("没有更多了");
                                }
                                adapter.notifyDataSetChanged();
                                body_list.removeLoadMore();
                            }
                        } else {
                            YDToast.toastShort(ResponseUtils.getMessage(result));
                        }
                        // Runs after success and after a server error alike, so the list always
                        // leaves its refreshing state.
                        body_list.onRefreshComplete();
                        checkShowTipsNoData();
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowLoading.dismiss();
                        // After a network failure the footer is gone, so this list asks for no
                        // more pages until it is loaded again from page 1.
                        body_list.removeLoadMore();
                        body_list.onRefreshComplete();
                        YDToast.toastShort("请检查网络！");
                    }
                });
            }
        });
        api.getMyIntegralDetail(getDealerId(), page, PAGE_SIZE);
    }

    private void deleteLocalMsgByIds() {
        // iterator.remove lets rows be dropped during the loop without a
        // ConcurrentModificationException.
        for (Iterator<IntegralDetailItem> iterator = integralList.iterator(); iterator.hasNext(); ) {
            if (iterator.next().isSelect()) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the selection count label, the select-all icon and the delete button colour.
     */
    private void getSelectedNum() {
        int num = 0;
        for (IntegralDetailItem item : integralList) {
            if (item.isSelect()) {
                num++;
            }
        }
        if (num > 0) {
            hasSelectItemNum.setText("已经选中" + num + "条记录");
            hasSelectItemNum.setVisibility(View.VISIBLE);
            // The select-all icon is on only when every loaded row is selected; with no row
            // selected the else branch turns it off.
            if (num == integralList.size()) {
                allChooseButton.setBackgroundResource(R.drawable.cart_choose);
            } else {
                allChooseButton.setBackgroundResource(R.drawable.cart_no_choose);
            }
            tvDelete.setBackgroundColor(Color.RED);
        } else {
            allChooseButton.setBackgroundResource(R.drawable.cart_no_choose);
            hasSelectItemNum.setVisibility(View.INVISIBLE);
            tvDelete.setBackgroundColor(Color.parseColor("#e1e1e1"));
        }
    }

    /**
     * Only the rows change; the caller sets isAllSelect itself.
     */
    private void setAllChoose(boolean isAllSelect) {
        for (IntegralDetailItem item : integralList) {
            item.setSelect(isAllSelect);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Comma-joined ids of the selected rows, for example "3,7"; "" when none is selected.
     */
    private String getIds() {
        String ids = "";
        for (IntegralDetailItem item : integralList) {
            if (item.isSelect()) {
                ids += item.getId() + ",";
            }
        }
        // Drops the comma left after the last id.
        if (ids.endsWith(",")) {
            return ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * longPressItemId >= 0 removes that single row on success, -1 removes every selected row.
     */
    private void deletScoreByIds(String ids, final int longPressItemId) {
        Api api = new Api(context, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                LogApi.DebugLog("test", "============" + result);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ResponseUtils.isSuccess(result)) {
                            if (longPressItemId >= 0) {
                                integralList.remove(longPressItemId);
                                adapter.notifyDataSetChanged();
                            } else {
                                deleteLocalMsgByIds();
                            }
                            getSelectedNum();
                            // Checked before the reload, so an emptied list shows the empty layout
                            // at once.
                            checkShowTipsNoData();
                            YDToast.toastShort("删除成功");
                            // Server pages have shifted after the removal, so load again from the first page.
                            getDate(true);
                        } else {
                            YDToast.toastShort(ResponseUtils.getMessage(result));
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is removed locally when the request fails.
                        YDToast.toastShort("请检查网络！");
                    }
                });
            }
        });
        api.delIntegralItem(getDealerId(), ids);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.edit_txt:
                // The label doubles as the edit-mode flag: "编辑" is off, "完成" shows the bottom bar.
                if ("编辑".equals(editTxt.getText().toString())) {
                    editTxt.setText("完成");
                    bottomContainer.setVisibility(View.VISIBLE);
                } else {
                    editTxt.setText("编辑");
                    bottomContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.all_choose_container:
                // Flips selection for the loaded rows and for rows from pages loaded later.
                isAllSelect = !isAllSelect;
                allChooseButton.setBackgroundResource(isAllSelect ? R.drawable.cart_choose : R.drawable.cart_no_choose);
                setAllChoose(isAllSelect);
                getSelectedNum();
                break;
            case R.id.delete_btn:
                // With nothing selected no dialog opens and no request is sent.
                if (getIds().length() == 0) {
                    return;
                }
                final CommonDialog commonDialog = new CommonDialog(context);
                commonDialog.setTitle("删除积分记录");
                commonDialog.setMessage("确定删除记录吗？删除后无法恢复哦！");
                commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        commonDialog.dismiss();
                        // The ids are collected again when the delete is confirmed, from the
                        // selection at that moment.
                        deletScoreByIds(getIds(), -1);
                    }
                });
                commonDialog.show();
                break;
        }
    }
}
