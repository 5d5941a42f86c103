/*
 * Shows a single-choice list of company scopes fetched from the server and pre-marks the entry
 * whose key matches the "select_value" extra. Tapping an entry returns its key and name to the
 * caller and closes the screen. onCreate binds the views, attaches the adapter to the shared mData
 * list and then starts getData. The network callback rebuilds mData on the UI thread and refreshes
 * the adapter, and the item click listener reads from that same list.
 */
package com.bravitec.emro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.adapter.CompanySelectAdapter;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.CompanyScopeEntity;
import com.bravitec.emro.model.CompanySelectEntity;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.YDToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CompanyScopeActivity extends BaseActivity {

    @BindView(R.id.company_scope_list)
    ListView companyScopeList;

    private CompanySelectAdapter companySelectAdapter;
    /**
     * The adapter is given this list, so it is cleared and refilled in place rather than replaced,
     * and the adapter keeps seeing the current data.
     */
    private List<CompanySelectEntity> mData = new ArrayList<>();
    /**
     * A value of -1 means nothing is preselected; any other value is compared against entity keys
     * once the data arrives.
     */
    private int selectValue = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_scope);
        // Must run after setContentView so that the bound views exist.
        ButterKnife.bind(this);

        findViewById(R.id.father_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        ((TextView) findViewById(R.id.father_title_name)).setText("公司行业");

        selectValue = getIntent().getIntExtra("select_value", -1);

        companySelectAdapter = new CompanySelectAdapter(mContext, mData);
        companyScopeList.setAdapter(companySelectAdapter);
        companyScopeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Every flag is cleared before the tapped row is marked, so at most one row stays
                // selected. For example, tapping row 2 after row 0 leaves only row 2 marked.
                for (CompanySelectEntity entity : mData) {
                    entity.setSelect(false);
                }
                mData.get(position).setSelect(true);
                companySelectAdapter.notifyDataSetChanged();

                Intent intent = new Intent();
                intent.putExtra("scope_value", mData.get(position).getKey());
                intent.putExtra("scope_name", mData.get(position).getValue());

                // The result is set before finish so the caller receives scope_value and
                // scope_name.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        getData();


    }

    private void getData() {

        Api api = new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback's background thread, and only the resulting
                // string is passed to the UI thread.
                final String result = response.body().string();
                LogApi.DebugLog("test", "============" + result);
                // mData and the adapter are changed only on the UI thread, which is also where the
                // click listener reads them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ResponseUtils.isSuccess(result)) {
                            List<CompanyScopeEntity> arrayData = ResponseUtils.getArrayData(result, CompanyScopeEntity.class);
                            // If parsing returns null, the current list is left unchanged.
                            if (arrayData != null) {
                                mData.clear();
                                for (CompanyScopeEntity entity : arrayData) {
                                    CompanySelectEntity selectEntity = new CompanySelectEntity();
                                    selectEntity.setKey(entity.getId());
                                    selectEntity.setValue(entity.getName());
                                    mData.add(selectEntity);
                                }

                                // Only the first entity with a matching key is marked. For
                                // example, a selectValue of 3 marks the entry whose id is 3, and
                                // if no id matches, nothing is marked.
                                if (selectValue != -1) {
                                    for (CompanySelectEntity entity : mData) {
                                        if (entity.getKey() == selectValue) {
                                            entity.setSelect(true);
                                            break;
                                        }
                                    }
                                }
                                companySelectAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // When the response is not a success, the server's message is shown as
                            // a short toast and the list is left as it was.
                            YDToast.toastShort(ResponseUtils.getMessage(result));
                        }
                    }
                });
            }
        });

        // The request starts only after the callback is attached, and its response arrives
        // asynchronously.
        api.get_company_scope();

    }
}
