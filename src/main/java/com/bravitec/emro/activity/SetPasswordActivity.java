/*
 * Hosts the Weex "set-password" page and passes it the mobile, verify code, company, password and
 * forgot flag taken from the launching intent. A local broadcast receiver listens for
 * "set_password_broadcast" and is registered only while the activity is resumed. A params JSON
 * with type "address" opens a bottom dialog of three linked wheels for province, city and
 * district. The area data is a flat JSON array in which each entry's pId names its parent, and
 * each level keeps a name list and an Area list filled in step. When the user confirms, the chosen
 * ids and the joined address text go to the page as the "refresh_address" global event.
 */
package com.bravitec.emro.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.model.Area;
import com.bravitec.emro.util.AppManager;
import com.bravitec.emro.util.AreaManagerUtil;
import com.bravitec.emro.util.JSONUtils;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.YDToast;
import com.bravitec.emro.view.WheelView;
import com.bravitec.emro.weex.BaseWeexActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SetPasswordActivity extends BaseWeexActivity {
    /**
     * Flat area list where entries with pId 0 are top level and every other entry names its
     * parent's id in pId. It reuses MainActivity's array when that is already loaded, and
     * otherwise reads it through AreaManagerUtil.
     */
    private JSONArray areaArray;
    private LayoutInflater inflater;
    private Context context;
    private String mobile;
    private String verifyCode;
    private String company;
    private String password;
    private boolean isForForgot;
    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void initView() {
        AppManager.getInstance().pushActivity(this);
        // getExtras() is used without a null check, so the activity must be started with an extras
        // bundle that holds these keys.
        mobile = getIntent().getExtras().getString("mobile");
        verifyCode = getIntent().getExtras().getString("verifyCode");
        company = getIntent().getExtras().getString("company");
        password = getIntent().getExtras().getString("password");
        isForForgot = getIntent().getExtras().getBoolean("isForForgot");
        inflater = LayoutInflater.from(this);
        context = this;
        intentFilter = new IntentFilter();
        intentFilter.addAction("set_password_broadcast");
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        areaArray = MainActivity.areaArray;
        if (areaArray == null) {
            areaArray = AreaManagerUtil.getAreaManagerUtil(context).readArea();
        }
        // getArea1 fills the first wheel lists and the default selection before any dialog can
        // open. It reads element 0 of each list, so the array must hold a top-level entry and
        // children under the two fixed parent ids it checks.
        getArea1();
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> initParams) {
        // These keys become the page's initial options, handing the intent extras on to the
        // script.
        initParams.put("mobile", mobile);
        initParams.put("verifyCode", verifyCode);
        initParams.put("company", company);
        initParams.put("password", password);
        initParams.put("isForForgot", isForForgot);
    }

    @Override
    protected String getJsName() {
        // Script name handed to the base class for the page this activity shows.
        return "set-password";
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (localBroadcastManager != null) {
            // Registering here and unregistering in onPause keeps the pair balanced, so the
            // address dialog can only be opened while the page is in the foreground.
            localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the pushActivity call made in initView.
        AppManager.getInstance().popActivity(this);
    }

    /**
     * Builds a new dialog on each call, but the wheels read the shared lists and recv ids.
     * Reopening therefore shows the last confirmed or scrolled state, even after a cancel, rather
     * than a reset.
     */
    private void selectAddress() {
        //选择地址
        final Dialog dialog = new AlertDialog.Builder(context).create();
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.choose_adress_dialog, null);
        wva = (WheelView) layout.findViewById(R.id.main_wv);
        TextView cancelTxt = (TextView) layout.findViewById(R.id.choose_address_dialog_cancel);
        TextView confirmTxt = (TextView) layout.findViewById(R.id.choose_address_dialog_confirm);
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        confirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Map<String, Object> params = new HashMap<>();
                // Sends whatever the wheel listeners last stored; recvCity or recvArea is -1 when
                // the chosen parent has no children.
                params.put("address", addressTxt);
                params.put("provinceId", recvProvince);
                params.put("cityId", recvCity);
                params.put("areaId", recvArea);
                //设置信息
                mWXSDKInstance.fireGlobalEventCallback("refresh_address", params);
                dialog.dismiss();
            }
        });
        // 添加选择监听
        wva.setOffset(2);
        wva.setItems(provinceAreas);
        // -1 means nothing is selected at this level; otherwise the wheel is scrolled to the row
        // whose Area id matches the stored one.
        if (-1 != recvProvince) {
            setItem(wva, provinces, recvProvince);
        }
        wva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int id, String text) {
                // The code subtracts the offset of 2 set above to turn the wheel's id into an
                // index into the parallel provinces and provinceAreas lists; for example, id 5
                // becomes row 3. Picking a province rebuilds the city and district wheels.
                getAreaByPId(provinces.get(id - 2).getId(), id - 2);
            }
        });
        // 添加选择监听
        citywva = (WheelView) layout.findViewById(R.id.main_citywv);
        citywva.setOffset(2);
        citywva.setItems(cityAreas);
        if (-1 != recvCity) {
            setItem(citywva, citys, recvCity);
        }
        citywva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int id, String text) {
                // Same offset conversion as the province wheel; picking a city rebuilds only the
                // district wheel.
                getAreaByCId(citys.get(id - 2).getId(), id - 2);
            }
        });
        // 添加区县的监听
        districtwva = (WheelView) layout.findViewById(R.id.main_districtwv);
        districtwva.setOffset(2);
        districtwva.setItems(districtAreas);
        if (-1 != recvArea) {
            setItem(districtwva, districts, recvArea);
        }
        districtwva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int id, String text) {
                // A city without districts leaves this list empty, so there is no row to index.
                if (districts.size() < 1) {
                    return;
                }
                getAreaByDId(id - 2);
            }
        });
        // Layout, gravity and width are set after the dialog is shown. The width is stretched to
        // the full screen width so the sheet spans the bottom edge.
        VdsAgent.showDialog(dialog);
        Window window = dialog.getWindow();
        window.setContentView(layout);
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕尺寸
        WindowManager.LayoutParams p = window.getAttributes();  // 获取对话框当前的参数信息
        p.width = d.widthPixels;    // 宽度设置为屏幕的宽度
        window.setAttributes(p);     // 设置生效
    }

    /**
     * Only the district changes here, so the province and city parts of the text come from those
     * wheels' current rows. For example, index 3 takes both districtAreas.get(3) and
     * districts.get(3).getId().
     */
    private void getAreaByDId(int id) {
        addressTxt = wva.getSeletedItem().toString() + " " + citywva.getSeletedItem().toString() + " " +
                districtAreas.get(id);
        recvArea = districts.get(id).getId();
    }

    /**
     * Rebuilds the district wheel for the city whose id is pId, where id is that city's row index.
     * It scans the whole array for children and resets the wheel to row 0. The first district then
     * becomes the new selection; when there is none, -1 is stored and the text stops at the city.
     */
    private void getAreaByCId(int pId, int id) {
        districts.clear();
        districtAreas.clear();
        int size = areaArray.length();
        for (int idx = 0; idx < size; idx++) {
            try {
                // An entry that throws JSONException is logged and the scan carries on with the
                // next entry.
                if (pId == areaArray.getJSONObject(idx).getInt("pId")) {
                    Area area = JSONUtils.fromJson(areaArray.getString(idx), Area.class);
                    districts.add(area);
                    districtAreas.add(areaArray.getJSONObject(idx).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        districtwva.setItems(districtAreas);
        districtwva.setSeletion(0);
        recvCity = citys.get(id).getId();
        if (districts.size() > 0) {
            recvArea = districts.get(0).getId();
            addressTxt = wva.getSeletedItem().toString() + " " + cityAreas.get(id) + " " + districtAreas.get(0);
        } else {
            recvArea = -1;
            addressTxt = wva.getSeletedItem().toString() + " " + cityAreas.get(id);
        }
    }

    /**
     * Moves the given wheel to the first row whose Area id equals id; if no row matches, the wheel
     * stays where it was.
     */
    private void setItem(WheelView wva, ArrayList<Area> area, int id) {
        int size = area.size();
        for (int idx = 0; idx < size; idx++) {
            if (id == area.get(idx).getId()) {
                wva.setSeletion(idx);
                return;
            }
        }
    }

    /**
     * Each wheel has a name list that it displays and an Area list added in the same order, so row
     * i of a wheel is described by both lists at index i.
     */
    private ArrayList<String> provinceAreas = new ArrayList<>();
    private ArrayList<Area> provinces = new ArrayList<>();
    private WheelView wva;
    private ArrayList<String> cityAreas = new ArrayList<>();
    private ArrayList<Area> citys = new ArrayList<>();
    private WheelView citywva;

    private ArrayList<String> districtAreas = new ArrayList<>();
    private ArrayList<Area> districts = new ArrayList<>();
    private WheelView districtwva;
    /**
     * Ids of the current province, city and district, or -1 when that level has nothing selected.
     * Together with addressTxt, they are what the confirm button sends.
     */
    private int recvProvince = -1;
    private int recvCity = -1;
    private int recvArea = -1;
    private String addressTxt = "";

    /**
     * Rebuilds both lower wheels for the province with id pId, found at row id. Cities are its
     * direct children, and districts are then gathered for the first city only.
     */
    private void getAreaByPId(int pId, int id) {
        citys.clear();
        cityAreas.clear();
        int size = areaArray.length();
        for (int idx = 0; idx < size; idx++) {
            try {
                if (pId == areaArray.getJSONObject(idx).getInt("pId")) {
                    Area area = JSONUtils.fromJson(areaArray.getString(idx), Area.class);
                    citys.add(area);
                    cityAreas.add(areaArray.getJSONObject(idx).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        citywva.setItems(cityAreas);
        citywva.setSeletion(0);
        districts.clear();
        districtAreas.clear();
        int size1 = areaArray.length();
        for (int idx = 0; idx < size1 && !citys.isEmpty(); idx++) {
            try {
                // Districts follow the first city, because the city wheel is reset to row 0 just
                // above; a province with no children gets no districts.
                if (citys.get(0).getId() == areaArray.getJSONObject(idx).getInt("pId")) {
                    Area area = JSONUtils.fromJson(areaArray.getString(idx), Area.class);
                    districts.add(area);
                    districtAreas.add(areaArray.getJSONObject(idx).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        districtwva.setItems(districtAreas);
        districtwva.setSeletion(0);
        recvProvince = provinces.get(id).getId();
        // citys can be empty here, so the id falls back to -1 instead of reading row 0.
        recvCity = citys.isEmpty() ? -1 : citys.get(0).getId();
        // With no districts, recvArea falls back to -1, the same "unset" marker the dialog checks
        // before restoring a selection, and the address text stops at the city, or at the
        // province when it has no cities.
        if (districts.size() > 0) {
            recvArea = districts.get(0).getId();
            addressTxt = provinceAreas.get(id) + " " + cityAreas.get(0) + " " + districtAreas.get(0);
        } else if (citys.isEmpty()) {
            recvArea = -1;
            addressTxt = provinceAreas.get(id);
        } else {
            recvArea = -1;
            addressTxt = provinceAreas.get(id) + " " + cityAreas.get(0);
        }
    }

    /**
     * A single pass over the array fills all three levels at once. Every entry with pId 0 becomes
     * a province, and only children of the fixed parent ids 110000 and 110100 fill the first city
     * and district lists.
     */
    private void getArea1() {
        int size = areaArray.length();
        for (int idx = 0; idx < size; idx++) {
            try {
                if (areaArray.getJSONObject(idx).getInt("pId") == 0) {
                    Area area = JSONUtils.fromJson(areaArray.getString(idx), Area.class);
                    provinces.add(area);
                    provinceAreas.add(areaArray.getJSONObject(idx).getString("name"));
                }
                if (110000 == areaArray.getJSONObject(idx).getInt("pId")) {
                    Area area = JSONUtils.fromJson(areaArray.getString(idx), Area.class);
                    citys.add(area);
                    cityAreas.add(areaArray.getJSONObject(idx).getString("name"));
                }
                if (110100 == areaArray.getJSONObject(idx).getInt("pId")) {
                    Area area = JSONUtils.fromJson(areaArray.getString(idx), Area.class);
                    districts.add(area);
                    districtAreas.add(areaArray.getJSONObject(idx).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The default selection and the address text are taken from row 0 of each of the three
        // lists.
        recvProvince = provinces.get(0).getId();
        recvCity = citys.get(0).getId();
        recvArea = districts.get(0).getId();
        addressTxt = provinceAreas.get(0) + " " + cityAreas.get(0) + " " + districtAreas.get(0);
    }

    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The payload is a JSON string in the "params" extra; a value that StringUtil rejects
            // shows a short error toast and is dropped.
            String params = intent.getStringExtra("params");
            if (!StringUtil.valid(params, true)) {
                YDToast.toastShort("数据出错");
                return;
            }
            JSONObject object = JSON.parseObject(params);
            // Only the "address" type triggers an action; any other type is ignored.
            if (object.getString("type").equals("address")) {
                selectAddress();
            }
        }
    }
}
