/*
 * Lists the company-nature options from the server and returns the chosen one to the screen that
 * opened it. onCreate reads the preselected key, attaches the adapter to mData and wires item
 * clicks, then getData fills mData and marks the entry whose key matches. Tapping a row clears all
 * marks, marks that row, and returns its key and text as property_value and property_name with
 * RESULT_OK before finishing.
 */
package com.bravitec.emro.activity;

import android.app.Activity;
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
import com.bravitec.emro.model.CompanySelectEntity;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.YDToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 公司性质
 */

public class CompanyPropertyActivity extends BaseActivity {

    @BindView(R.id.company_property_list)
    ListView companyPropertyList;

    private CompanySelectAdapter companySelectAdapter;
    /**
     * -1 means no preselection, so no row is marked after loading.
     */
    private int selectValue = -1;

    /**
     * Filled in place, and this same list object is handed to the adapter in onCreate.
     */
    private List<CompanySelectEntity> mData = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_property);
        ButterKnife.bind(this);

        findViewById(R.id.father_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        TextView titleName = findViewById(R.id.father_title_name);
        titleName.setText("公司性质");

        // Defaults to -1 when the caller passes no select_value.
        selectValue = getIntent().getIntExtra("select_value",-1);

        companySelectAdapter = new CompanySelectAdapter(mContext,mData);
        companyPropertyList.setAdapter(companySelectAdapter);

        companyPropertyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Clears every mark first, so only the tapped row ends up selected.
                for (CompanySelectEntity companySelectEntity : mData){
                    companySelectEntity.setSelect(false);
                }
                // position indexes straight into mData.
                mData.get(position).setSelect(true);
                companySelectAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                // These extra names match those read in CompanyMaterialActivity.onActivityResult.
                intent.putExtra("property_value",mData.get(position).getKey());
                intent.putExtra("property_name",mData.get(position).getValue());
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });

        getData();
    }

    private void getData(){
        new Api(mContext,new okhttp3.Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                LogApi.DebugLog("test","============"+result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a failed response, the server's message is toasted and the list keeps
                        // its earlier contents.
                        if (ResponseUtils.isSuccess(result)){
                            List<CompanySelectEntity> list = ResponseUtils.getArrayData(result,CompanySelectEntity.class);
                            if (list != null){
                                // The list is cleared and refilled rather than replaced, so the
                                // adapter keeps working on the same list object.
                                mData.clear();
                                mData.addAll(list);

                                // Only the first entry whose key matches is marked. If none
                                // matches, nothing is marked.
                                if (selectValue != -1){
                                    for (CompanySelectEntity companySelectEntity : mData){
                                        if (companySelectEntity.getKey() == selectValue){
                                            companySelectEntity.setSelect(true);
                                            break;
                                        }
                                    }
                                }
                                companySelectAdapter.notifyDataSetChanged();
                            }
                        }else {
                            YDToast.toastShort(ResponseUtils.getMessage(result));
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }).get_company_property();
    }

}
