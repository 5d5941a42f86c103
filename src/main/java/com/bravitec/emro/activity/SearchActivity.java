/*
 * Runs the product search screen: a query box with typed suggestions, a row of past keywords and a
 * row of hot keywords, each leading to a result list. Text changes pass through a 600 ms debounce
 * into associate, whose server reply refills the suggestion list; getHotSearch fills the hot row
 * once per onCreate. Every chosen keyword goes through goToShopList, which saves it in
 * MyApplication and opens the list activity picked by the isSearch extra, and onResume rebuilds
 * the history row from MyApplication so a keyword saved there appears when the user returns.
 */
package com.bravitec.emro.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hhl.library.FlowTagLayout;
import com.hhl.library.OnTagClickListener;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.bravitec.emro.R;
import com.bravitec.emro.adapter.HistoryKeywordListAdapter;
import com.bravitec.emro.adapter.KeywordListAdapter;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.Keyword;
import com.bravitec.emro.util.JSONUtils;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.MyApplication;
import com.bravitec.emro.util.PreferenceUtil;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.view.CommonDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
    private ImageView topbarBtnBackId;
    private ListView keyword_list;
    /**
     * Suggestions backing kwl and keyword_list; associate clears and refills it on each successful
     * reply.
     */
    private ArrayList<Keyword> keywords = new ArrayList<>();
    private TextView bt_search;
    private FlowTagLayout history_keyword_flow_layout;
    private FlowTagLayout hot_keyword_flow_layout;
    /**
     * History backing historyKeywordListAdapter; tag positions index straight into it, so it must
     * only change together with a notify on that adapter.
     */
    private ArrayList<String> history_keywords = new ArrayList<>();
    /**
     * Hot words backing hotKeywordListAdapter; getHotSearch only appends to it.
     */
    private ArrayList<String> hotKeywords = new ArrayList<>();
    /**
     * The hot row reuses the history adapter class, so both rows draw their tags the same way.
     */
    private HistoryKeywordListAdapter hotKeywordListAdapter;
    private ImageView deleteImg;
    private EditText topbarQueryId;
    private KeywordListAdapter kwl;
    private HistoryKeywordListAdapter historyKeywordListAdapter;
    /**
     * Read from the "isSearch" extra and false when there are no extras; it picks the activity
     * goToShopList opens.
     */
    private boolean isSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // getBoolean gives false when the key is missing, matching the field's default.
            isSearch = b.getBoolean("isSearch");
        }
        keyword_list = (ListView) findViewById(R.id.keyword_list);
        topbarQueryId = (EditText) findViewById(R.id.topbar_query_id);
        topbarBtnBackId = (ImageView) findViewById(R.id.topbar_btn_back_id);
        bt_search = (TextView) findViewById(R.id.bt_search);
        history_keyword_flow_layout = (FlowTagLayout) findViewById(R.id.history_keyword_flow_layout);
        hot_keyword_flow_layout = (FlowTagLayout) findViewById(R.id.hot_keyword_flow_layout);
        deleteImg = (ImageView) findViewById(R.id.search_delete_history_keyword_img);

        // A keyword passed in prefills the box, and the cursor is set at the length of the trimmed
        // text, which is the end unless the keyword has trailing spaces.
        if (b != null && b.getString("keyword") != null) {
            topbarQueryId.setText(b.getString("keyword"));
            topbarQueryId.setSelection(VdsAgent.trackEditTextSilent(topbarQueryId).toString().trim().length());
        }
        // Preference history is one string with entries joined by ",#!".
        String get_keywords = PreferenceUtil.getString("keywords", "");
        if (StringUtil.valid(get_keywords, true)) {
            if (get_keywords.length() > 0) {
                // While history exists the suggestion list is hidden so the history row stays in
                // view.
                keyword_list.setVisibility(View.GONE);
                String[] keyword = get_keywords.split(",#!");
                // Walks the split backwards, so the last stored entry is shown first: "a,#!b,#!c"
                // becomes c, b, a.
                for (int i = keyword.length - 1; i >= 0; i--) {
                    history_keywords.add(keyword[i]);
                    LogApi.DebugLog("test", "keywords======= " + keyword[i]);
                }
            }
        }
        kwl = new KeywordListAdapter(mContext, keywords);
        keyword_list.setAdapter(kwl);
        keyword_list.setDivider(null);

        historyKeywordListAdapter = new HistoryKeywordListAdapter(mContext, history_keywords);
        history_keyword_flow_layout.setAdapter(historyKeywordListAdapter);
        historyKeywordListAdapter.notifyDataSetChanged();
        history_keyword_flow_layout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // The position indexes the same list the adapter draws, so the tapped tag's text
                // is the keyword searched.
                goToShopList(history_keywords.get(position));
            }
        });

        hotKeywordListAdapter = new HistoryKeywordListAdapter(mContext, hotKeywords);
        hot_keyword_flow_layout.setAdapter(hotKeywordListAdapter);
        hot_keyword_flow_layout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                goToShopList(hotKeywords.get(position));
            }
        });
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // A confirmation dialog guards the clear; on confirm both the preference string
                // and the in-memory history are emptied and the row is redrawn.
                final CommonDialog commonDialog = new CommonDialog(mContext);
                commonDialog.setMessage("确认清空历史记录？");
                commonDialog.setPositiveBtnTxt("删除");
                commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VdsAgent.onClick(this, dialogInterface, i);
                        commonDialog.dismiss();
                        PreferenceUtil.putString("keywords", "");
                        history_keywords.clear();
                        historyKeywordListAdapter.notifyDataSetChanged();
                    }
                });
                commonDialog.show();
            }
        });

        // textChanges also emits the box's current text on subscription, so a prefilled keyword
        // triggers a suggestion request. The debounce forwards only text that stays unchanged for
        // 600 ms: typing "ab" quickly sends "ab" once, not "a" and then "ab".
        RxTextView.textChanges(topbarQueryId).debounce(600, TimeUnit.MILLISECONDS)
                .map(new Function<CharSequence, String>() {
                    @Override
                    public String apply(CharSequence charSequence) throws Exception {
                        return charSequence.toString();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String keyword) throws Exception {
                        // Empty text hides the list and sends no request; whitespace-only text is
                        // not empty and is still sent.
                        if (!keyword.toString().isEmpty()) {
                            keyword_list.setVisibility(View.VISIBLE);
                            associate(keyword.toString());
                        } else {
                            keyword_list.setVisibility(View.GONE);
                        }
                    }
                });

        topbarBtnBackId.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        keyword_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Suggestions carry a Keyword object, and only its name is searched.
                goToShopList(keywords.get(position).getName());
            }
        });
        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The query is trimmed before both the emptiness check and the search, so blank
                // input does nothing.
                if (VdsAgent.trackEditTextSilent(topbarQueryId).toString().trim().length() > 0) {
                    goToShopList(VdsAgent.trackEditTextSilent(topbarQueryId).toString().trim());
                }
            }
        });

        // The keyboard is requested after 500 ms from the Timer's own thread rather than at once,
        // when the query box may not yet be ready for input.
        new Timer().schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        topbarQueryId.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(topbarQueryId, 0);
            }
        }, 500);
        // Hot words are fetched once per creation; rotation or a new launch fetches them again.
        getHotSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is rebuilt from MyApplication each time the screen shows, replacing whatever
        // onCreate read from preferences, so keywords saved by goToShopList appear on return.
        history_keywords.clear();
        history_keywords.addAll(MyApplication.getInstance().getSearchKeyword());
        historyKeywordListAdapter.notifyDataSetChanged();
    }

    /**
     * Every search path runs through here: the keyword is saved first, then the result screen
     * opens with the keyword and a "from" value of "search".
     */
    private void goToShopList(String keyword) {
        MyApplication.getInstance().saveSearchKeyword(keyword);
        if (isSearch) {
            Intent shopList_intent = new Intent(SearchActivity.this, SearchShopListActivity.class);
            shopList_intent.putExtra("keyword", keyword);
            shopList_intent.putExtra("from", "search");
            startActivity(shopList_intent);
        } else {
            Intent shopList_intent = new Intent(SearchActivity.this, ShopListActivity.class);
            shopList_intent.putExtra("keyword", keyword);
            shopList_intent.putExtra("from", "search");
            startActivity(shopList_intent);
        }
    }

    /**
     * 获取热词
     */
    private void getHotSearch() {
        // The callback runs off the main thread; on failure nothing happens, so the hot row simply
        // stays empty.
        Api api = new Api(mContext, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in a local for parsing.
                final String responseInfo = response.body().string();
                LogApi.DebugLog("test", "keyword_responseInfo = " + responseInfo);
                try {
                    JSONObject json = new JSONObject(responseInfo);
                    // A missing or non-zero code leaves the hot list unchanged.
                    if (json.has("code") && json.getInt("code") == 0) {
                        JSONObject data = json.getJSONObject("data");
                        if (data != null) {
                            JSONArray keywordArray = data.getJSONArray("keyword");
                            for (int i = 0; i < keywordArray.length(); i++) {
                                LogApi.DebugLog("test", "==========" + keywordArray.get(i));
                                // Each array entry is expected to be a JSON string and is cast to
                                // String.
                                hotKeywords.add((String) keywordArray.get(i));
                            }
                            // Only the adapter notification is posted to the main thread, after
                            // all words have been appended.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hotKeywordListAdapter.notifyDataSetChanged();
                                }
                            });

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        api.get_hot_search();
    }

    /**
     * 联想
     */
    private void associate(String keyword) {
        Api api = new Api(mContext, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogApi.DebugLog("test", "keyword_s====IOException=== " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseInfo = response.body().string();
                LogApi.DebugLog("test", "keyword_responseInfo = " + responseInfo);
                // Parsing and the list update run together on the main thread, so the adapter
                // never sees a half-filled list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(responseInfo);
                            // The old suggestions are cleared only once the reply has code 0, so a
                            // failed reply leaves the previous list on screen.
                            if (json.has("code") && json.getInt("code") == 0) {
                                JSONArray dataArray = json.getJSONArray("data");
                                keywords.clear();
                                int length = dataArray.length();
                                for (int i = 0; i < length; i++) {
                                    // Each entry is read as a string and turned into a Keyword by
                                    // JSONUtils.
                                    Keyword keyword = JSONUtils.fromJson(dataArray.getString(i), Keyword.class);
                                    keywords.add(keyword);
                                }
                                kwl.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // The reply arrives through the callback above; this call only starts the request for the
        // given text.
        api.goods_suggest(keyword);
    }

}
