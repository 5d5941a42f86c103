/*
 * Backs the Weex address add/edit page with a native province, city and district picker. The
 * picker is built from a flat area array in which each entry has an id, a name and a pId pointing
 * at its parent, and provinces have pId 0. initView reads the address being edited from the
 * intent, loads the area array and fills the picker lists, either for the saved ids or for fixed
 * defaults. A local broadcast whose params carry type "address" opens the picker dialog, where
 * turning one wheel refills the wheels below it and updates the selected ids and address text.
 * Confirming sends that selection to the page as a "refresh_address" global event, and
 * getDifferentialOptions puts the same state into the page options.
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
import com.umeng.analytics.MobclickAgent;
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
import org.json.JSONObject;

public class AddressEditWeexActivity extends BaseWeexActivity {

    private WheelView wva;// 省框
    private WheelView citywva;// 市框
    private WheelView districtwva;// 区框
    private LayoutInflater inflater;
    private Context context;
    /**
     * Each name list runs parallel to the Area list beside it: index i of provinceAreas and
     * provinces, cityAreas and citys, and districtAreas and districts describe the same entry.
     * Every method that fills one of a pair fills the other in the same order.
     */
    private ArrayList<String> provinceAreas = new ArrayList<>();
    private ArrayList<Area> provinces = new ArrayList<Area>();
    private ArrayList<String> cityAreas = new ArrayList<>();
    private ArrayList<Area> citys = new ArrayList<Area>();
    private ArrayList<String> districtAreas = new ArrayList<>();
    private ArrayList<Area> districts = new ArrayList<Area>();
    /**
     * Ids of the current province, city and district, with -1 meaning none is selected. Together
     * with addressTxt, the space-separated names of the selection, they are what the dialog and
     * the page options receive.
     */
    private int recvProvince = -1, recvCity = -1, recvArea = -1;
    private JSONArray areaArray;
    private String areaId, provinceId, cityId, addressTxt = "";
    private String title;
    private boolean isEdit;
    private String itemJsonStr = "";
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;


    @Override
    protected void initView() {
        inflater = LayoutInflater.from(this);
        context = this;

        itemJsonStr = getIntent().getStringExtra("item");
        isEdit = getIntent().getBooleanExtra("isEdit", false);

        intentFilter = new IntentFilter();

        intentFilter.addAction("address_edit_add");

        localReceiver = new LocalReceiver();

        localBroadcastManager = LocalBroadcastManager.getInstance(context);

        localBroadcastManager.registerReceiver(localReceiver, intentFilter);


        // The area array already held in MainActivity is reused when it is set; otherwise it is
        // read through AreaManagerUtil.
        areaArray = MainActivity.areaArray;
        if (areaArray == null) {
            areaArray = AreaManagerUtil.getAreaManagerUtil(context).readArea();
        }
        if (StringUtil.valid(itemJsonStr, true)) {
            title = "编辑收货地址";
            // A missing key throws JSONException, which leaves that id and any later ones null.
            // The picker may then fall back to the defaults while the title still reads as edit.
            try {
                JSONObject jsonObject = new JSONObject(itemJsonStr);
                provinceId = jsonObject.getString("provinceId");
                cityId = jsonObject.getString("cityId");
                areaId = jsonObject.getString("areaId");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            title = "新增收货地址";
        }


        // An id of "0" counts as unset, like null or empty, so the matching recv field stays -1.
        // For example, provinceId "0" with cityId "5" still leads to getArea1.
        if (StringUtil.valid(provinceId, true) && !provinceId.equals("0")) {
            recvProvince = Integer.valueOf(provinceId);
        }
        if (StringUtil.valid(cityId, true) && !cityId.equals("0")) {
            recvCity = Integer.valueOf(cityId);
        }
        if (StringUtil.valid(areaId, true) && !areaId.equals("0")) {
            recvArea = Integer.valueOf(areaId);
        }

        // The picker is rebuilt from the saved ids when the province and city are known. Otherwise it
        // falls back to the defaults in getArea1.
        if (recvProvince != -1 && recvCity != -1) {
            getArea();
        } else {
            getArea1();
        }


    }

    /**
     * Ids are put as ints, with -1 for any that is unset, next to the raw item JSON and the edit
     * flag read from the intent.
     */
    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        options.put("item", itemJsonStr);
        options.put("title", title);
        options.put("address", addressTxt);
        options.put("provinceId", recvProvince);
        options.put("cityId", recvCity);
        options.put("areaId", recvArea);
        options.put("isEdit", isEdit);
    }

    /**
     * 选择地址
     */
    private void selectAddress() {

        // A fresh dialog is built on every call and the three wheel fields are reassigned, so the
        // cascade methods always act on the wheels of the most recently opened dialog.
        final Dialog dialog = new AlertDialog.Builder(context).create();
        LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.choose_adress_dialog, null);
        wva = (WheelView) dialogView.findViewById(R.id.main_wv);
        TextView cancel = (TextView) dialogView.findViewById(R.id.choose_address_dialog_cancel);
        TextView confirm = (TextView) dialogView.findViewById(R.id.choose_address_dialog_confirm);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever selection the wheel callbacks last stored. This includes changes
                // made in earlier dialogs that were cancelled, since cancel does not restore the
                // previous ids.
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("address", addressTxt);
                resultMap.put("provinceId", recvProvince);
                resultMap.put("cityId", recvCity);
                resultMap.put("areaId", recvArea);

                mWXSDKInstance.fireGlobalEventCallback("refresh_address", resultMap);
                dialog.dismiss();
            }
        });
        // Because of that padding, callbacks subtract offset to get a list index: selectedIndex 2
        // maps to index 0, the first entry.
        final int offset = 2;// 偏移量（需要在最前面和最后面补全）
        wva.setOffset(offset);
        wva.setItems(provinceAreas);
        // Moves the wheel to the saved province when one is known; setItem leaves the selection
        // alone if the id is not in the list.
        if (-1 != recvProvince) {
            setItem(wva, provinces, recvProvince);
        }
        wva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {

                // Refills the city and district wheels for the chosen province and moves the
                // stored selection to its first city and district.
                getAreaByPId(provinces.get(selectedIndex - offset).getId(), selectedIndex - offset);

            }

        });

        citywva = (WheelView) dialogView.findViewById(R.id.main_citywv);
        citywva.setOffset(offset);
        citywva.setItems(cityAreas);
        if (-1 != recvCity) {
            setItem(citywva, citys, recvCity);
        }

        citywva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {

                getAreaByCId(citys.get(selectedIndex - offset).getId(), selectedIndex - offset);


            }
        });

        districtwva = (WheelView) dialogView.findViewById(R.id.main_districtwv);
        districtwva.setOffset(offset);
        districtwva.setItems(districtAreas);
        if (-1 != recvArea) {
            setItem(districtwva, districts, recvArea);
        }

        districtwva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // A city with no districts leaves the district list empty, so there is no entry to
                // index.
                if (districts.size() < 1) {
                    return;
                }
                getAreaByDId(selectedIndex - offset);

            }
        });

        // The content view and width are set after show() so they replace the layout AlertDialog
        // installs when shown. The window is anchored to the bottom and stretched to the full
        // screen width.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(dialogView);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        layoutParams.width = dm.widthPixels;
        window.setAttributes(layoutParams);
    }

    /**
     * 根据区ID获取地址信息
     */
    private void getAreaByDId(int districtwvaIndex) {
        // Province and city text come from what the wheels show, and the district text comes from
        // the list. Only recvArea changes here, since the province and city ids were already
        // stored by the earlier cascade or by initView.
        addressTxt = wva.getSeletedItem().toString() + " " + citywva.getSeletedItem().toString() + " " + districtAreas.get(districtwvaIndex);
        recvArea = districts.get(districtwvaIndex).getId();
    }

    /**
     * 根据市ID获取地址信息
     */
    private void getAreaByCId(int cityId, int citywvaIndex) {
        // Scans the whole area array for entries whose pId is the chosen city, resets the district
        // wheel to its first row, and mirrors that row in recvArea and addressTxt. For example,
        // picking a city with no districts sets recvArea to -1 and the text to "province city"
        // with no district part.
        districts.clear();
        districtAreas.clear();
        for (int i = 0; i < areaArray.length(); i++) {
            try {
                if (cityId == areaArray.getJSONObject(i).getInt("pId")) {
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

        recvCity = citys.get(citywvaIndex).getId();
        if (districts.size() > 0) {
            recvArea = districts.get(0).getId();
            addressTxt = wva.getSeletedItem().toString() + " " + cityAreas.get(citywvaIndex) + " " + districtAreas.get(0);
        } else {
            recvArea = -1;
            addressTxt = wva.getSeletedItem().toString() + " " + cityAreas.get(citywvaIndex);
        }
    }

    /**
     * Selects the first row whose Area id equals cur; i is the list index, without the wheel
     * offset. When nothing matches, the selection is left unchanged.
     */
    private void setItem(WheelView wv, ArrayList<Area> areas, int cur) {
        for (int i = 0, size = areas.size(); i < size; ++i) {
            if (cur == areas.get(i).getId()) {
                wv.setSeletion(i);
                return;
            }
        }
    }

    /**
     * 根据省ID获取地址信息
     */
    private void getAreaByPId(int proviceId, int wvaIndex) {
        // Makes two passes over the area array: the first collects the province's cities, the
        // second the districts of its first city. Both wheels are reset to row 0 and the ids and
        // text follow the first entries. recvCity and recvArea become -1 when the province has no
        // cities or the first city has no districts, and the text then stops at the last part
        // found.
        citys.clear();
        cityAreas.clear();
        for (int i = 0; i < areaArray.length(); i++) {
            try {
                if (proviceId == areaArray.getJSONObject(i).getInt("pId")) {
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
        for (int i = 0; i < areaArray.length(); i++) {
            try {
                // The isEmpty check keeps citys.get(0) from failing when the province has no
                // cities; the pass then collects nothing.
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

        recvProvince = provinces.get(wvaIndex).getId();
        recvCity = citys.isEmpty() ? -1 : citys.get(0).getId();
        if (districts.size() > 0) {
            recvArea = districts.get(0).getId();
            addressTxt = provinceAreas.get(wvaIndex) + " " + cityAreas.get(0) + " " + districtAreas.get(0);
        } else {
            recvArea = -1;
            addressTxt = provinceAreas.get(wvaIndex) + (cityAreas.isEmpty() ? "" : " " + cityAreas.get(0));
        }
    }

    /**
     * 初始化默认省市区
     */
    private void getArea1() {
        // Builds the default selection in one pass, collecting every top-level entry (pId 0), the
        // children of id 110000 and the children of id 110100, then selects the first of each. All
        // three lists must end up non-empty, since get(0) is called on each.
        for (int i = 0; i < areaArray.length(); i++) {
            try {
                if (areaArray.getJSONObject(i).getInt("pId") == 0) {
                    Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
                    provinces.add(area);
                    provinceAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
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
        recvProvince = provinces.get(0).getId();
        recvCity = citys.get(0).getId();
        recvArea = districts.get(0).getId();
        addressTxt = provinceAreas.get(0) + " " + cityAreas.get(0) + " " + districtAreas.get(0);
    }

    /**
     * 根据省市区ID获取地址省市区信息
     */
    private void getArea() {
        // One pass fills all three wheel lists from the saved ids and looks up the name of each
        // saved id, leaving the recv fields as they are. A name whose id is not found stays empty,
        // so addressTxt keeps its separators; for example, it reads "Name1 Name2 " when no
        // district matches.
        String provinceStr = "", cityStr = "", districtStr = "";
        for (int i = 0; i < areaArray.length(); i++) {
            try {
                if (areaArray.getJSONObject(i).getInt("pId") == 0) {
                    Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
                    provinces.add(area);
                    provinceAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
                if (recvProvince == areaArray.getJSONObject(i).getInt("pId")) {
                    Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
                    citys.add(area);
                    cityAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
                if (recvCity == areaArray.getJSONObject(i).getInt("pId")) {
                    Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
                    districts.add(area);
                    districtAreas.add(areaArray.getJSONObject(i).getString("name"));

                }
                if (recvProvince == areaArray.getJSONObject(i).getInt("id")) {
                    provinceStr = areaArray.getJSONObject(i).getString("name");
                }
                if (recvCity == areaArray.getJSONObject(i).getInt("id")) {
                    cityStr = areaArray.getJSONObject(i).getString("name");
                }
                if (recvArea == areaArray.getJSONObject(i).getInt("id")) {
                    districtStr = areaArray.getJSONObject(i).getString("name");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        addressTxt = provinceStr + " " + cityStr + " " + districtStr;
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the activity from AppManager's stack and drops the receiver registered in
        // initView.
        AppManager.getInstance().popActivity(this);
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    @Override
    protected String getJsName() {
        return "address-add-edit";
    }


    /**
     * Handles the "address_edit_add" broadcast. Its "params" extra must hold JSON, and only type
     * "address" opens the picker; empty params show an error toast instead.
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String jsonStr = intent.getStringExtra("params");
            if (!StringUtil.valid(jsonStr, true)) {
                YDToast.toastShort("数据出错");
                return;
            }
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonStr);
            if (jsonObject.getString("type").equals("address")) {
                selectAddress();
            }
        }
    }
}
