package com.bravitec.emro.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.bravitec.emro.R;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.Area;
import com.bravitec.emro.util.AreaManagerUtil;
import com.bravitec.emro.util.JSONUtils;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.ShowLoading;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;
import com.bravitec.emro.view.WheelView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressAddActivity extends BaseActivity implements View.OnClickListener {
    private EditText tv_address_name;
    private EditText tv_address_phone;
    private EditText tv_address_detail;
    private TextView tv_address_address;
    private Switch is_default;
    private Button bt_save;
    private WheelView wva;
    private LayoutInflater inflater;
    private WheelView citywva;
    private WheelView districtwva;

    private ArrayList<String> provinceAreas = new ArrayList<>();
    private ArrayList<Area> provinces = new ArrayList<>();
    private ArrayList<String> cityAreas = new ArrayList<>();
    private ArrayList<Area> citys = new ArrayList<>();
    private ArrayList<String> districtAreas = new ArrayList<>();
    private ArrayList<Area> districts = new ArrayList<>();
    private JSONArray areaArray;
    /**
     * Selected province, city and district ids; -1 means none, and the value is sent as-is on
     * save.
     */
    private int recvProvince = -1;
    private int recvCity = -1;
    private int recvArea = -1;
    /**
     * Sent as "1" or "0"; starts at "1", so a new address is default unless the switch is turned
     * off.
     */
    private String isDefault = "1";
    private EditText tv_address_postCode;
    private String addressTxt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        // Permits all operations on the main thread, including network and disk access.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        inflater = LayoutInflater.from(this);

        initViews();
        initListener();
    }

    private void initViews() {
        initTitleBackView();
        initTitleName("新增地址");
        bt_save = (Button) findViewById(R.id.bt_address_save);
        tv_address_name = (EditText) findViewById(R.id.tv_address_name);
        tv_address_phone = (EditText) findViewById(R.id.tv_address_phone);
        tv_address_detail = (EditText) findViewById(R.id.tv_address_detail);

        areaArray = AreaManagerUtil.getAreaManagerUtil(this).readArea();
        getArea();
        tv_address_address = (TextView) findViewById(R.id.tv_address_address);
        // Assumes getArea found at least one province, one city under 110000 and one district
        // under 110100; an empty list throws here.
        tv_address_address.setText(provinceAreas.get(0) + " " + cityAreas.get(0) + " " + districtAreas.get(0));
        tv_address_address.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                final Dialog dialog = new AlertDialog.Builder(AddressAddActivity.this).create();
                final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.choose_adress_dialog, null);
                wva = (WheelView) layout.findViewById(R.id.main_wv);
                TextView cancel = (TextView) layout.findViewById(R.id.choose_address_dialog_cancel);
                TextView confirm = (TextView) layout.findViewById(R.id.choose_address_dialog_confirm);
                final int oldProvince = recvProvince;
                final int oldCity = recvCity;
                final int oldArea = recvArea;
                final String oldAddressTxt = addressTxt;
                final ArrayList<Area> oldCitys = new ArrayList<>(citys);
                final ArrayList<String> oldCityAreas = new ArrayList<>(cityAreas);
                final ArrayList<Area> oldDistricts = new ArrayList<>(districts);
                final ArrayList<String> oldDistrictAreas = new ArrayList<>(districtAreas);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        recvProvince = oldProvince;
                        recvCity = oldCity;
                        recvArea = oldArea;
                        addressTxt = oldAddressTxt;
                        citys.clear();
                        citys.addAll(oldCitys);
                        cityAreas.clear();
                        cityAreas.addAll(oldCityAreas);
                        districts.clear();
                        districts.addAll(oldDistricts);
                        districtAreas.clear();
                        districtAreas.addAll(oldDistrictAreas);
                        dialog.dismiss();
                    }
                });
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // When no wheel has changed since the dialog opened, addressTxt is empty
                        // and the label keeps its previous text.
                        if (StringUtil.valid(addressTxt)) {
                            tv_address_address.setText(addressTxt);
                        }

                        dialog.dismiss();
                    }
                });

                // Offset 2 pads the wheel with two blank rows above and below; every onSelected
                // index below is therefore shifted by 2.
                wva.setOffset(2);
                wva.setItems(provinceAreas);

                //设置默认地址
                if (-1 != recvProvince)
                    setItem(wva, provinces, recvProvince);

                wva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {

                        // The wheel's selected index includes the two padding rows from
                        // setOffset(2), so subtracting 2 maps it back to a position in provinces.
                        getAreaByPId(provinces.get(selectedIndex - 2).getId(), selectedIndex - 2);

                    }
                });
                citywva = (WheelView) layout.findViewById(R.id.main_citywv);
                citywva.setOffset(2);
                citywva.setItems(cityAreas);
                //设置默认城市
                if (-1 != recvCity)
                    setItem(citywva, citys, recvCity);
                citywva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        getAreaByCId(citys.get(selectedIndex - 2).getId(), selectedIndex - 2);
                    }
                });
                districtwva = (WheelView) layout.findViewById(R.id.main_districtwv);
                districtwva.setOffset(2);
                districtwva.setItems(districtAreas);

                //设置默认区县
                if (-1 != recvArea)
                    setItem(districtwva, districts, recvArea);
                districtwva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        // A city with no districts leaves districts empty, and indexing it would
                        // throw, so selection is ignored.
                        if (districts.size() < 1)
                            return;
                        getAreaByDId(selectedIndex - 2);
                    }
                });
                // The dialog must be shown before setContentView, because getWindow content set
                // earlier is replaced when it is created.
                VdsAgent.showDialog(dialog);
                Window window = dialog.getWindow();
                window.setContentView(layout);
                window.setGravity(Gravity.BOTTOM);
                DisplayMetrics dm = AddressAddActivity.this.getResources().getDisplayMetrics();
                WindowManager.LayoutParams params = window.getAttributes();
                // Stretches the bottom dialog to the full screen width.
                params.width = dm.widthPixels;
                window.setAttributes(params);
            }
        });
        is_default = (Switch) findViewById(R.id.is_default);
        is_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                if (isChecked) {
                    isDefault = "1";
                } else {
                    isDefault = "0";
                }
            }
        });
        tv_address_postCode = (EditText) findViewById(R.id.tv_address_postCode);
    }

    /**
     * item is the unshifted district index; the province and city text come from the other wheels'
     * current rows.
     */
    private void getAreaByDId(int item) {
        addressTxt = wva.getSeletedItem().toString() + " " + citywva.getSeletedItem().toString() + " " + districtAreas.get(item);
        recvArea = districts.get(item).getId();
    }

    /**
     * Rebuilds the district list for city id and resets the district wheel to its first row;
     * selectedIndex is already unshifted.
     */
    private void getAreaByCId(int id, int selectedIndex) {
        districts.clear();
        districtAreas.clear();
        for (int i = 0, len = areaArray.length(); i < len; i++) {
            try {
                if (id == areaArray.getJSONObject(i).getInt("pId")) {
                    Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
                    districts.add(area);
                    districtAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        districtwva.setItems(districtAreas);
        districtwva.setSeletion(0);

        // recvArea becomes -1 when the city has no districts, and that value is sent as the area
        // id on save.
        recvCity = citys.get(selectedIndex).getId();
        if (districts.size() > 0) {
            recvArea = districts.get(0).getId();
            addressTxt = wva.getSeletedItem().toString() + " " + cityAreas.get(selectedIndex) + " " + districtAreas.get(0);
        } else {
            recvArea = -1;
            addressTxt = wva.getSeletedItem().toString() + " " + cityAreas.get(selectedIndex);
        }
    }

    /**
     * Rebuilds both city and district lists for province id, defaulting each lower wheel to its
     * first row so recv* ids stay consistent with what is shown.
     */
    private void getAreaByPId(int id, int selectedIndex) {
        citys.clear();
        cityAreas.clear();
        for (int i = 0, len = areaArray.length(); i < len; i++) {
            try {
                if (id == areaArray.getJSONObject(i).getInt("pId")) {
                    Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
                    citys.add(area);
                    cityAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        citywva.setItems(cityAreas);
        citywva.setSeletion(0);
        districts.clear();
        districtAreas.clear();
        for (int i = 0, len = areaArray.length(); i < len; i++) {
            try {
                // A province with no cities gets no districts.
                if (!citys.isEmpty() && citys.get(0).getId() == areaArray.getJSONObject(i).getInt("pId")) {
                    Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
                    districts.add(area);
                    districtAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        districtwva.setItems(districtAreas);
        districtwva.setSeletion(0);

        recvProvince = provinces.get(selectedIndex).getId();
        recvCity = citys.isEmpty() ? -1 : citys.get(0).getId();
        if (districts.size() > 0) {
            recvArea = districts.get(0).getId();
            addressTxt = provinceAreas.get(selectedIndex) + " " + cityAreas.get(0) + " " + districtAreas.get(0);
        } else {
            recvArea = -1;
            addressTxt = provinceAreas.get(selectedIndex) + (cityAreas.isEmpty() ? "" : " " + cityAreas.get(0));
        }


    }

    /**
     * Moves the wheel to the row whose Area id equals id; no change when no row matches.
     */
    private void setItem(WheelView wva, ArrayList<Area> areas, int id) {
        for (int i = 0, len = areas.size(); i < len; i++) {
            if (id == areas.get(i).getId()) {
                wva.setSeletion(i);
                return;
            }
        }
    }

    private void getArea() {
        for (int i = 0, len = areaArray.length(); i < len; i++) {
            try {
                if (0 == areaArray.getJSONObject(i).getInt("pId")) {
                    Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
                    provinces.add(area);
                    provinceAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
                // The first-shown city and district lists are fixed to children of the ids 110000
                // and 110100, so those ids must exist in the area data for the initial text and
                // recv* ids to match.
                if (110000 == areaArray.getJSONObject(i).getInt("pId")) {
                    Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
                    citys.add(area);
                    cityAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
                if (110100 == areaArray.getJSONObject(i).getInt("pId")) {
                    Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
                    districts.add(area);
                    districtAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Initial selection ids match the first row of each list and are sent unchanged if the
        // user never opens the picker.
        recvProvince = provinces.get(0).getId();
        recvCity = citys.get(0).getId();
        recvArea = districts.get(0).getId();
    }

    private void initListener() {
        bt_save.setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (view == bt_save) {
            // Fields are checked in this order and only the first empty one is reported;
            // whitespace-only input counts as empty.
            if (VdsAgent.trackEditTextSilent(tv_address_name).toString().trim().isEmpty()) {
                Toast toast = Toast.makeText(this, "请填写收货人姓名", Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
                return;
            }
            if (VdsAgent.trackEditTextSilent(tv_address_phone).toString().trim().isEmpty()) {
                Toast toast = Toast.makeText(this, "请填写联系电话", Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
                return;
            }
            if (VdsAgent.trackEditTextSilent(tv_address_detail).toString().trim().isEmpty()) {
                Toast toast = Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
                return;
            }
            // Each exit path of the callback dismisses this loading indicator on the UI thread.
            ShowLoading.showNoText(this);

            new Api(mContext,new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp callbacks run off the UI thread, so toasts and dismissal are posted
                    // back with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShowLoading.dismiss();
                            YDToast.toastShort("添加失败,请检查网络");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read here on the callback thread, since it can only be consumed
                    // once and not after the response closes.
                    final String result = response.body().string();
                    LogApi.DebugLog("test","result===="+result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            ShowLoading.dismiss();

                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Only a present code equal to 0 counts as success; otherwise the
                                // server msg is shown, possibly empty.
                                if(jsonObject.has("code") && jsonObject.getInt("code") == 0){
                                    YDToast.toastShort("添加成功");
                                    finish();
                                }else{
                                    YDToast.toastShort(jsonObject.optString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                YDToast.toastShort("添加失败");
                            }

                        }
                    });
                }
            }).add_address(
                    UserInfoManager.getUserInfoManager().getDealerId(),
                    VdsAgent.trackEditTextSilent(tv_address_detail).toString(),
                    VdsAgent.trackEditTextSilent(tv_address_name).toString(),
                    VdsAgent.trackEditTextSilent(tv_address_phone).toString(),
                    "" + isDefault,
                    "" + recvProvince,
                    "" + recvCity,
                    "" + recvArea
            );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
