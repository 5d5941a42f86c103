/*
 * Shows the dealer's exchange records in a paged list and lets the user delete them one at a time
 * by long press, or in bulk through an edit mode. getDate fills exchangeRecordList from the server
 * one page at a time, and erla is notified after each change. Selection is stored on each
 * ExchangeRecord. getSelectedNum recounts it after every toggle, load or delete and restyles the
 * bottom bar to match. Deletions are sent to the server first through deletScoreByIds, and the
 * local list is changed only after the response reports success. Network callbacks post their work
 * back to the UI thread before touching views or the list.
 */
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravitec.emro.R;
import com.bravitec.emro.adapter.ExchangeRecordListAdapter;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.ExchangeRecord;
import com.bravitec.emro.util.JSONUtils;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.ShowLoading;
import com.bravitec.emro.util.YDToast;
import com.bravitec.emro.view.CommonDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换记录
 */
public class ExchangeRecordActivity extends BaseActivity {
    private LinearLayout no_roupon_layout;
    private PullToRefreshListView body_list;
    private TextView hasSelectItemNum;
    private ImageView topbar_btn_back_id;
    private ExchangeRecordListAdapter erla;
    /**
     * Records shown in the list. A first load clears it when its response arrives, later pages
     * append to it, and every mutation is followed by erla.notifyDataSetChanged.
     */
    private ArrayList<ExchangeRecord> exchangeRecordList = new ArrayList<ExchangeRecord>();
    /**
     * Next page to request. A successful response increments it, so after the first load (page 1)
     * the next pull asks for page 2.
     */
    private int page = 1;
    /**
     * Set by the select-all toggle. While it is true, records arriving on later pages are marked
     * selected as they are added.
     */
    private boolean isAllSelect;
    /**
     * These bound fields are assigned by ExchangeRecordActivity_ViewBinding when ButterKnife.bind
     * runs, and they are null before that call.
     */
    @BindView(R.id.edit_txt)
    TextView editTxt;
    @BindView(R.id.all_choose_button)
    ImageView allChooseButton;
    @BindView(R.id.bottom_container)
    LinearLayout bottomContainer;
    @BindView(R.id.delete_btn)
    TextView tvDelete;

    /**
     * Holds this activity for the dialogs and the Api instances created inside the anonymous
     * listeners.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_record);
        // Assigned here before binding, and ButterKnife.bind then assigns the same view again.
        tvDelete=(TextView) findViewById(R.id.delete_btn);
        context = this;
        // Must follow setContentView, because the binding looks the ids up in the window's view
        // tree and throws if a required one is missing.
        ButterKnife.bind(this);

        no_roupon_layout = (LinearLayout) findViewById(R.id.no_roupon_layout);
        hasSelectItemNum = (TextView) findViewById(R.id.has_select_item_num);
        topbar_btn_back_id = (ImageView) findViewById(R.id.topbar_btn_back_id);
        topbar_btn_back_id.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        TextView topbarTitle = (TextView) findViewById(R.id.topbar_title);
        topbarTitle.setText("兑换记录");
        // Shown up front, then hidden again by checkShowTipsNoData once a response leaves the list
        // empty.
        findViewById(R.id.edit_txt).setVisibility(View.VISIBLE);

        body_list = (PullToRefreshListView) findViewById(R.id.body_list);
        // Pull gestures are disabled. Further pages come through the onRefresh listener below,
        // which calls getDate(false) so that new records are appended instead of replacing the
        // list.
        body_list.setMode(PullToRefreshBase.Mode.DISABLED);
        body_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getDate(false);
            }
        });
        ListView actualListView = body_list.getRefreshableView();
        erla = new ExchangeRecordListAdapter(this, exchangeRecordList);
        actualListView.setAdapter(erla);
        actualListView.setDivider(null);
        // The first request resets page to 1 and shows the loading indicator. Its response arrives
        // asynchronously, after the listeners below are attached.
        getDate(true);

        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The list view's positions run one ahead of the data list, so tapping the first
                // record gives position 1 and toggles exchangeRecordList index 0. Taps toggle
                // selection whether or not edit mode is on.
                if (exchangeRecordList.get(position-1).isSelected()){
                    exchangeRecordList.get(position-1).setSelected(false);
                }else {
                    exchangeRecordList.get(position-1).setSelected(true);
                }
                erla.notifyDataSetChanged();
                // Recounts the selection so the counter, the select-all icon and the delete button
                // colour follow the tap.
                getSelectedNum();
            }
        });

        actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Long-press deletion is offered only while the label reads 编辑, which is outside
                // edit mode. Returning true consumes the press, so no item click follows it.
                if ("编辑".equals(editTxt.getText().toString())){
                    final CommonDialog commonDialog = new CommonDialog(context);
                    commonDialog.setTitle("删除积分记录");
                    commonDialog.setMessage("确定删除记录吗？删除后无法恢复哦！");
                    commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            commonDialog.dismiss();
                            // Sends a single id together with its list index. A non-negative index
                            // tells deletScoreByIds to remove only that row on success, instead of
                            // sweeping out every selected record.
                            deletScoreByIds(exchangeRecordList.get(position-1).getId()+"",position-1);
                        }
                    });
                    commonDialog.show();
                }
                return true;
            }
        });
    }

    /**
     * Switches between the empty placeholder and the list, and hides the edit label when there is
     * nothing to edit.
     */
    private void checkShowTipsNoData(){
        if (exchangeRecordList.size() == 0) {
            no_roupon_layout.setVisibility(View.VISIBLE);
            body_list.setVisibility(View.GONE);
            editTxt.setVisibility(View.GONE);
        }else {
            no_roupon_layout.setVisibility(View.GONE);
            body_list.setVisibility(View.VISIBLE);
            editTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With isFirstIn set, it shows the loading indicator, restarts at page 1 and clears the list
     * once a good response arrives. Otherwise it appends the next page. The request goes out at
     * the end with the current page value.
     */
    private void getDate(final boolean isFirstIn) {
        if (isFirstIn) {
            ShowLoading.showNoText(context);
            page = 1;
        }
        Api api = new Api(ExchangeRecordActivity.this, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the network callback thread. Everything that touches views
                // or the list is posted to the UI thread.
                final String result = response.body().string();
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowLoading.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only code 0 is processed. Any other code, or a parse failure, falls
                            // through to checkShowTipsNoData with the list unchanged.
                            if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                                JSONObject jo = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = jo.getJSONArray("list");
                                // Increments before the items are checked, so an empty page also
                                // advances the counter.
                                page++;
                                if (isFirstIn) {
                                    // The clear happens only here, after a successful response.
                                    // The old rows stay visible while the first page is loading
                                    // and if that request fails.
                                    exchangeRecordList.clear();
                                }
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    int len = jsonArray.length();
                                    for (int i = 0; i < len; i++) {
                                        ExchangeRecord record = JSONUtils.fromJson(jsonArray.getString(i), ExchangeRecord.class);
                                        if (isAllSelect) {
                                            record.setSelected(true);
                                        }
                                        exchangeRecordList.add(record);
                                    }
                                    erla.notifyDataSetChanged();
                                    getSelectedNum();
                                    // Compares the records held with the server's total. For
                                    // example, with total 25 and pages of 10, a size of 20 keeps
                                    // load-more on, and a size of 25 after the third page removes
                                    // it.
                                    if (exchangeRecordList.size() < jo.getInt("total")) {
                                        body_list.setLoadMore();
                                    } else {
                                        body_list.removeLoadMore();
                                    }
                                    body_list.onRefreshComplete();
                                } else {
                                    if (isFirstIn) {
                                        // An empty first page shows the placeholder, while an
                                        // empty later page only shows a no-more toast.
                                        no_roupon_layout.setVisibility(View.VISIBLE);
                                    } else {
                                        YDToast.toastShort("没有更多了");
                                    }
                                    body_list.removeLoadMore();
                                    body_list.onRefreshComplete();
                                }
                            }
                        } catch (JSONException e) {
                        }
                        // Runs even after a non-zero code or a parse failure, so visibility always
                        // follows the list size and overrides the empty-page branch above.
                        checkShowTipsNoData();
                    }
                });
            }

            // On failure it only dismisses the loading indicator and ends the refresh. The list
            // and page are left as they were.
            @Override
            public void onFailure(Call call, IOException e) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowLoading.dismiss();
                        body_list.removeLoadMore();
                        body_list.onRefreshComplete();
                    }
                });
            }
        });
        // The page number is sent as a string together with the dealer id from getDealerId.
        api.get_exchange_record_list(page + "", getDealerId());
    }

    /**
     * Removes every selected record after a successful bulk delete. Iterator.remove is used
     * because removing inside a for-each loop would throw ConcurrentModificationException.
     */
    private void deleteLocalMsgByIds() {
        for (Iterator<ExchangeRecord> iterator = exchangeRecordList.iterator(); iterator.hasNext(); ) {
            if (iterator.next().isSelected()) {
                iterator.remove();
            }
        }
        erla.notifyDataSetChanged();
        if (exchangeRecordList.size() == 0) {
            no_roupon_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts the selected records and restyles the bottom bar from that count. For example, 3 of 5
     * selected shows the count, the unselected select-all icon and a red delete button, while 5 of
     * 5 switches the icon to cart_choose. With none selected the label is hidden and the delete
     * button turns grey.
     */
    private void getSelectedNum() {
        int num = 0;
        for (ExchangeRecord record : exchangeRecordList) {
            if (record.isSelected()) {
                num++;
            }
        }
        if (num > 0) {
            hasSelectItemNum.setText("已经选中" + num + "条记录");
            hasSelectItemNum.setVisibility(View.VISIBLE);
            if (num == exchangeRecordList.size()) {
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
     * Marks every loaded record and refreshes the rows but not the bottom bar, so the caller runs
     * getSelectedNum afterwards.
     */
    private void setAllChoose(boolean isAllSelect) {
        for (ExchangeRecord record : exchangeRecordList) {
            record.setSelected(isAllSelect);
        }
        erla.notifyDataSetChanged();
    }

    /**
     * Joins the selected ids with commas and strips the trailing one. For example, ids 7 and 12
     * give "7,12," and then "7,12". With nothing selected the result is an empty string.
     */
    private String getIds(){
        String ids = "";
        for (ExchangeRecord record : exchangeRecordList) {
            if (record.isSelected()) {
                ids += record.getId() + ",";
            }
        }
        if (ids.endsWith(",")) {
            return ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * longPressItemId is the list index of a single long-pressed record, or -1 for a bulk delete
     * of the selected records. That choice decides how the local list is trimmed once the server
     * confirms.
     */
    private void deletScoreByIds(String ids,final int longPressItemId){
        Api api = new Api(context, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ResponseUtils.isSuccess(result)) {
                            // A single delete removes the row by index without iterating, and a
                            // bulk delete removes every record still marked selected.
                            if (longPressItemId>=0){
                                exchangeRecordList.remove(longPressItemId);
                                erla.notifyDataSetChanged();
                            }else {
                                deleteLocalMsgByIds();
                            }
                            getSelectedNum();
                            YDToast.toastShort("删除成功");
                        } else {
                            // When the response is not a success, the server's message is shown
                            // and the local list is kept.
                            String errorMsg = ResponseUtils.getMessage(result);
                            YDToast.toastShort(errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure leaves the local list and the selections untouched.
                YDToast.toastShort("请检查网络！");
            }
        });
        api.deleteExchangeRecordByIds(getDealerId(),ids);
    }

    /**
     * Receives clicks on the three ids through the generated binding's listeners.
     */
    @OnClick({R.id.edit_txt, R.id.all_choose_container, R.id.delete_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.edit_txt:
                // The label text itself records the mode: 编辑 means edit mode is off, and this
                // click turns it on and shows the selection controls.
                if ("编辑".equals(editTxt.getText().toString())){
                    editTxt.setText("完成");
                    bottomContainer.setVisibility(View.VISIBLE);
                    erla.setChooseBtnVisible(true);
                }else {
                    editTxt.setText("编辑");
                    bottomContainer.setVisibility(View.GONE);
                    erla.setChooseBtnVisible(false);
                }
                break;
            case R.id.all_choose_container:
                // Flips isAllSelect, which affects the records loaded now and also those on later
                // pages.
                if (!isAllSelect) {
                    isAllSelect = true;
                    allChooseButton.setBackgroundResource(R.drawable.cart_choose);
                    setAllChoose(true);
                } else {
                    isAllSelect = false;
                    allChooseButton.setBackgroundResource(R.drawable.cart_no_choose);
                    setAllChoose(false);
                }
                getSelectedNum();
                break;
            case R.id.delete_btn:
                int num = 0;
                for (ExchangeRecord record : exchangeRecordList) {
                    if (record.isSelected()) {
                        num++;
                    }
                }
                // Without a selection, no dialog is shown and nothing is sent.
                if (num==0){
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
                        // getIds is evaluated only when the user confirms, so it reflects the
                        // selection at that moment. The -1 picks the bulk path.
                        deletScoreByIds(getIds(),-1);
                    }
                });
                commonDialog.show();
            break;
        }
    }
}
