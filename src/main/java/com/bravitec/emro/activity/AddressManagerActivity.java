/*
 * Shows the dealer's delivery addresses and hands the tapped one back to the calling activity as
 * the result. The list is reloaded from the server on every onResume, so it also refreshes after
 * returning from the add screen opened by the add image. Each address gets a prefix of its
 * province, city and district names, found by matching its ids against the area array read in
 * onCreate. The item whose id matches the "id" extra is marked selected, and leaving through back
 * returns result "no" only when the caller passed from "order".
 */
package com.bravitec.emro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravitec.emro.R;
import com.bravitec.emro.adapter.AddressSelectAdapter;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.AddressItem;
import com.bravitec.emro.util.AreaManagerUtil;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class AddressManagerActivity extends BaseActivity {

    @BindView(R.id.address_select_list)
    ListView addressSelectList;
    private List<AddressItem> mData = new ArrayList<>();
    private AddressSelectAdapter addressSelectAdapter;
    private int selectItemId = -1;
    private String from;
    private JSONArray areaArray;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        ButterKnife.bind(this);
        initTitleName("收货地址");
        initTitleBackView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                normalExit();
            }
        });
        // -1 means no address is preselected.
        selectItemId = getIntent().getIntExtra("id", -1);

        from = getIntent().getStringExtra("from");

        areaArray = AreaManagerUtil.getAreaManagerUtil(mContext).readArea();

        if (StringUtil.valid(from, true) && from.equals("order")) {
            addressSelectAdapter = new AddressSelectAdapter(mContext, mData, false);
        } else {
            addressSelectAdapter = new AddressSelectAdapter(mContext, mData, false);
        }

        addressSelectList.setAdapter(addressSelectAdapter);
        addressSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every branch puts the tapped AddressItem and result "ok" into a RESULT_OK intent
                // and finishes, whatever from holds.
                if (StringUtil.valid(from, true) && from.equals("order")) {
                    Intent intent = new Intent();
                    intent.putExtra("select_item", mData.get(position));
                    intent.putExtra("result", "ok");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (StringUtil.valid(from, true) && from.equals("order_zengpin")) {
                    Intent intent = new Intent();
                    intent.putExtra("select_item", mData.get(position));
                    intent.putExtra("result", "ok");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("select_item", mData.get(position));
                    intent.putExtra("result", "ok");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key and the title back button both go through normalExit, so callers passing
        // "order" get the "no" result either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            normalExit();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void normalExit() {
        if (StringUtil.valid(from, true) && from.equals("order")) {
            Intent intent = new Intent();
            intent.putExtra("result", "no");
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            finish();
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here keeps the list current after AddressAddActivity closes.
        getData();
    }

    private void getData() {
        new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls onResponse off the main thread, so the body is read here while the
                // list and adapter are touched only inside runOnUiThread.
                final String result = response.body().string();
                LogApi.DebugLog("test", "result====" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        List<AddressItem> dataList = ResponseUtils.getArrayData(result, AddressItem.class);

                        mData.clear();
                        mData.addAll(dataList);


                        // Without area data the items are still shown, but with no name prefix,
                        // and a toast asks for a refresh.
                        if (areaArray != null) {

                            for (AddressItem addressItem : mData) {
                                String provinceStr = "", cityStr = "", districtStr = "";
                                // Scans the whole area array for each item. The last entry
                                // matching each id wins, and an id with no match leaves its part
                                // empty.
                                for (int i = 0; i < areaArray.length(); i++) {
                                    try {
                                        if (addressItem.getProvinceId() == areaArray.getJSONObject(i).getInt("id")) {
                                            provinceStr = areaArray.getJSONObject(i).getString("name");
                                        }
                                        if (addressItem.getCityId() == areaArray.getJSONObject(i).getInt("id")) {
                                            cityStr = areaArray.getJSONObject(i).getString("name");
                                        }
                                        if (addressItem.getAreaId() == areaArray.getJSONObject(i).getInt("id")) {
                                            districtStr = areaArray.getJSONObject(i).getString("name");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (selectItemId != -1 && selectItemId == addressItem.getId()) {
                                    addressItem.setSelect(true);
                                }

                                // The names are joined with no separator, unlike the
                                // space-separated text on the edit page.
                                addressItem.setAddressPre(provinceStr + cityStr + districtStr);
                            }

                            addressSelectAdapter.notifyDataSetChanged();
                        } else {
                            addressSelectAdapter.notifyDataSetChanged();
                            YDToast.toastShort("地址数据无法加载，请刷新页面");
                        }


                    }
                });
            }
        }).get_address_list(UserInfoManager.getUserInfoManager().getDealerId());
    }


    @OnClick(R.id.address_select_add_image)
    public void onViewClicked() {
        startActivity(new Intent(mContext, AddressAddActivity.class));
    }
}
