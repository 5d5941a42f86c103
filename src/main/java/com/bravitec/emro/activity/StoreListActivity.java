/*
 * Hosts the "shop-list" Weex page for one goods id and handles the requests that page sends as
 * local broadcasts: calling a help number, opening driving directions to a store, and picking a
 * province, city and district from three linked wheels. Area data comes from areaArray, a flat
 * JSON array whose entries point to their parent through pId, with pId 0 marking provinces.
 * initView fills the three wheel lists once. Each wheel selection then rebuilds the lists below it
 * and updates the recv ids and addressTxt that the confirm button sends back to the page. Device
 * location updates are pushed to the page as "gps-info" events until onDestroy removes the
 * listener and the receiver.
 */
package com.bravitec.emro.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.PermissionUtils;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.YDToast;
import com.bravitec.emro.view.WheelView;
import com.bravitec.emro.weex.BaseWeexActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Description：门店列表
 */
public class StoreListActivity extends BaseWeexActivity {
    /**
     * Goods id from the launching intent, passed to the page as an option.
     */
    private String goodsId;
    private LayoutInflater inflater;
    /**
     * Built once in onCreate and reused by every selectAddress call, which replaces its content
     * view each time.
     */
    private Dialog dialog;
    private Context context;
    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Space-separated province, city and district names of the current picker choice, sent as
     * "address" on confirm.
     */
    private String addressTxt = "";
    private WheelView wva;
    private WheelView citywva;
    private WheelView districtwva;
    private LocationManager locationManager; // 位置管理器
    /**
     * Last device coordinates from either provider; they stay 0.0 until a fix arrives.
     */
    private double lat = 0.0;
    private double lng = 0.0;
    private String phone;
    /**
     * Ids of the chosen province, city and district; -1 means none, and confirm sends -1 for a
     * level that has no entry.
     */
    private int recvProvince = -1;
    private int recvCity = -1;
    private int recvArea = -1;
    /**
     * Each names list holds the "name" of the Area at the same index in the list below it, so one
     * wheel position indexes both lists.
     */
    private ArrayList<String> provinceAreas = new ArrayList<String>();
    private ArrayList<Area> provinces = new ArrayList<Area>();
    private ArrayList<String> cityAreas = new ArrayList<String>();
    private ArrayList<Area> citys = new ArrayList<Area>();
    private ArrayList<String> districtAreas = new ArrayList<String>();
    private ArrayList<Area> districts = new ArrayList<Area>();
    /**
     * Flat area table: each entry carries id, pId and name, and pId holds the parent entry's id.
     */
    private JSONArray areaArray;
    /**
     * Parsed into the recv ids by initView when set and not "0".
     */
    private String provinceId;
    private String cityId;
    private String areaId;
    private double dLat = 0.0; // 目的地纬度
    private double dLng = 0.0; // 目的地经度
    private String destination; // 目的地

    @Override
    protected void initView() {
        goodsId = getIntent().getStringExtra("goodsId");
        inflater = LayoutInflater.from(this);
        context = this;
        // All three actions arrive at LocalReceiver until onDestroy unregisters it.
        intentFilter = new IntentFilter();
        intentFilter.addAction("address_edit_add");
        intentFilter.addAction("help_phone");
        intentFilter.addAction("go2map");
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);

        // Uses the table MainActivity already holds and reads it through AreaManagerUtil only when
        // that is null.
        areaArray = MainActivity.areaArray;
        if (areaArray == null) {
            areaArray = AreaManagerUtil.getAreaManagerUtil(context).readArea();
        }

        // Only a valid id other than "0" becomes a recv id; Integer.valueOf throws
        // NumberFormatException on non-numeric text.
        if (StringUtil.valid(provinceId, true) && !provinceId.equals("0")) {
            recvProvince = Integer.valueOf(provinceId);
        }
        if (StringUtil.valid(cityId, true) && !cityId.equals("0")) {
            recvCity = Integer.valueOf(cityId);
        }
        if (StringUtil.valid(areaId, true) && !areaId.equals("0")) {
            recvArea = Integer.valueOf(areaId);
        }

        // If any level is missing, getArea1 supplies a default choice; otherwise getArea builds
        // the lists around the given ids.
        if (recvProvince == -1 || recvCity == -1 || recvArea == -1) {
            getArea1();
        } else {
            getArea();
        }

        // 获取位置管理服务
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // 查找到服务信息
        List<String> providers = locationManager.getProviders(true);
        // Only logs which provider is enabled; updates are requested from both providers below in
        // either case.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            Log.e("weixx", "gps info.....");
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            Log.e("weixx", "network info.....");
        }

        // Without either location permission the method returns before registering, so the page
        // gets no "gps-info" events.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //这里有待提示用户开启定位权限
            return;
        }
        // Asks for updates at most every 1000 ms with no minimum distance; both providers feed the
        // same listener.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0.0F,
                mLocationListener01);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0.0F,
                mLocationListener01);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This one dialog serves every address picker and stays unshown until selectAddress runs.
        dialog = new AlertDialog.Builder(this).create();
    }

    /**
     * Shared by both providers; each fix goes to updateToNewLocation.
     */
    public final LocationListener mLocationListener01 = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            // Reports the callback to VdsAgent before handling it.
            VdsAgent.onLocationChanged(this, location);
            updateToNewLocation(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Passing null leaves lat and lng unchanged and fires no event.
            updateToNewLocation(null);
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Stores the fix and sends it to the page as a "gps-info" global event keyed lat and lng, e.g.
     * {lat=31.23, lng=121.47}.
     */
    private void updateToNewLocation(Location location) {
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("lat", lat);
            map.put("lng", lng);
            mWXSDKInstance.fireGlobalEventCallback("gps-info", map);
        }
    }

    @Override
    protected String getJsName() {
        // Name of the Weex page this activity loads.
        return "shop-list";
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        // Passed as is, so it is null when the intent carried no "goodsId".
        options.put("goodsId", goodsId);
    }

    //=================================================拨打电话 begin============================BEGIN===============================
    private String[] callVerifyPermissions = {Manifest.permission.CALL_PHONE};
    /**
     * Request code 1 must match the case in mPermissionGrant, which places the call once
     * CALL_PHONE is granted.
     */
    private void requestCallPhonePermission(){
        PermissionUtils.requestMultiPermissions(this, mPermissionGrant,callVerifyPermissions,1);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionUtils, which reports granted codes to mPermissionGrant.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // Only code 1 is handled; other codes are ignored.
            switch (requestCode) {
                case 1:
                    toCall();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Dials the number most recently received from the page.
     */
    private void toCall(){
        if (!StringUtil.valid(phone,true)){
            YDToast.toastShort("电话号码不能为空");
            return;
        }
        //判断敏感权限是否取得允许
        try {
            // ACTION_CALL dials at once and needs CALL_PHONE; a missing permission surfaces as the
            // SecurityException caught below.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
        }catch (SecurityException e){
            YDToast.toastShort("无法获取打电话权限，请前往设置页面手动设置");
            LogApi.DebugLog("test","=========无法获取打电话权限======SecurityException===:"+e.toString());
        }
    }
    //=================================================拨打电话 end==============================END=====================================


    //===================地址选择 begin====================BEGIN========================================
    //定义选择收货地址的弹出框
    private void selectAddress() {
        // Inflates a fresh picker on each call but binds it to the shared lists, so the wheels
        // open on the previous selection state.
        LinearLayout inflate = (LinearLayout) inflater.inflate(R.layout.choose_adress_dialog, null);
        wva = (WheelView) inflate.findViewById(R.id.main_wv);
        TextView cancel = (TextView) inflate.findViewById(R.id.choose_address_dialog_cancel);
        TextView confirm = (TextView) inflate.findViewById(R.id.choose_address_dialog_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Sends the current choice to the page as "refresh_address", with -1 for any level
                // that has no entry.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("address", addressTxt);
                params.put("provinceId", recvProvince);
                params.put("cityId", recvCity);
                params.put("areaId", recvArea);
                mWXSDKInstance.fireGlobalEventCallback("refresh_address", params);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // With offset 2, listener indices start at 2, so the handlers subtract 2: the first
        // province reports 2 and maps to provinces.get(0).
        wva.setOffset(2);
        wva.setItems(provinceAreas);

        // setItem picks the row whose Area id equals recvProvince, so reopening the picker shows
        // the last choice.
        if (-1 != recvProvince) {
            setItem(wva, provinces, recvProvince);
        }
        wva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Changing the province rebuilds the city and district wheels and resets both to
                // their first row.
                getAreaByPId(provinces.get(selectedIndex - 2).getId(), selectedIndex - 2);
            }
        });

        citywva = (WheelView) inflate.findViewById(R.id.main_citywv);
        citywva.setOffset(2);
        citywva.setItems(cityAreas);
        if (-1 != recvCity) {
            setItem(citywva, citys, recvCity);
        }
        citywva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Changing the city rebuilds only the district wheel.
                getAreaByCId(citys.get(selectedIndex - 2).getId(), selectedIndex - 2);
            }
        });

        districtwva = (WheelView) inflate.findViewById(R.id.main_districtwv);
        districtwva.setOffset(2);
        districtwva.setItems(districtAreas);
        if (-1 != recvArea) {
            setItem(districtwva, districts, recvArea);
        }
        districtwva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // An empty district list has no row to read, so the selection is ignored.
                if (districts.size() < 1) {
                    return;
                }
                // Only the district changes, so only addressTxt and recvArea are updated.
                getAreaByDId(selectedIndex - 2);
            }
        });

        // 当对话框存在并且没有显示的时候才显示
        if (dialog != null && !dialog.isShowing()) {
            try {
                // Any exception from showing is swallowed and the dialog stays hidden.
                VdsAgent.showDialog(dialog);
            } catch (Exception e) {
            }
        }
        try {
            // 取得Dialog所在的窗口，并设置Dialog在屏幕底部显示
            Window window = dialog.getWindow();
            // The window is filled after showing, pinned to the screen bottom and stretched to the
            // full screen width.
            window.setContentView(inflate);
            window.setGravity(Gravity.BOTTOM);
            // 获取屏幕信息
            DisplayMetrics dm = getResources().getDisplayMetrics();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = dm.widthPixels;
            window.setAttributes(wl);
        } catch (Exception e) {
        }
    }

    private void getAreaByDId(int selectedIndex) {
        // Province and city names come from the other wheels' current rows and the district name
        // from the list, e.g. "A B C".
        addressTxt = wva.getSeletedItem().toString() + " " + citywva.getSeletedItem().toString() + " " + districtAreas.get(selectedIndex);
        recvArea = districts.get(selectedIndex).getId();
    }

    /**
     * Works one level below getAreaByPId: collects entries whose pId is the chosen city id, resets
     * the district wheel to its first row and recomputes recvCity, recvArea and addressTxt.
     */
    private void getAreaByCId(int pId, int selectedIndex) {
        districts.clear();
        districtAreas.clear();
        // Full scan of areaArray; an entry that fails to parse is logged and skipped.
        for (int i = 0; i < areaArray.length(); i++) {
            try {
                if (pId == areaArray.getJSONObject(i).getInt("pId")) {
                    Area area2 = JSONUtils.fromJson(areaArray.getString(i),Area.class);
                    districts.add(area2);
                    districtAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        districtwva.setItems(districtAreas);
        districtwva.setSeletion(0);
        recvCity = citys.get(selectedIndex).getId();
        // A city with no districts gets recvArea -1 and an address of just province and city.
        if (districts.size() > 0) {
            recvArea = districts.get(0).getId();
            addressTxt = wva.getSeletedItem().toString() + " " + cityAreas.get(selectedIndex) + " " + districtAreas.get(0);
        } else {
            recvArea = -1;
            addressTxt = wva.getSeletedItem().toString() + " " + cityAreas.get(selectedIndex);
        }
    }

    /**
     * Linear search by id that moves the wheel to the matching list index (no offset); when no id
     * matches, the wheel is left where it was.
     */
    private void setItem(WheelView wheelView, ArrayList<Area> param, int id) {
        int size = param.size();
        for (int index = 0; index < size; index++) {
            if (id == param.get(index).getId()) {
                wheelView.setSeletion(index);
                return;
            }
        }
    }

    /**
     * Rebuilds the cities of the chosen province and the districts of its first city, then sets
     * the recv ids and addressTxt from those first rows.
     */
    private void getAreaByPId(int pId, int selectedIndex) {
        citys.clear();
        cityAreas.clear();
        for (int i = 0; i < areaArray.length(); i++) {
            try {
                if (pId == areaArray.getJSONObject(i).getInt("pId")) {
                    Area area1 = JSONUtils.fromJson(areaArray.getString(i),Area.class);
                    citys.add(area1);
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
        // The !citys.isEmpty() check stops the loop before citys.get(0) when the province has no
        // cities.
        for (int j = 0; !citys.isEmpty() && j < areaArray.length(); j++) {
            try {
                if (citys.get(0).getId() == areaArray.getJSONObject(j).getInt("pId")) {
                    Area area2 = JSONUtils.fromJson(areaArray.getString(j),Area.class);
                    districts.add(area2);
                    districtAreas.add(areaArray.getJSONObject(j).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        districtwva.setItems(districtAreas);
        districtwva.setSeletion(0);
        // Must run after the city list is rebuilt; a province with no cities in areaArray gets
        // city -1 and only the province name.
        recvProvince = provinces.get(selectedIndex).getId();
        recvCity = citys.isEmpty() ? -1 : citys.get(0).getId();
        // Example: province X whose first city Y has no districts gives recvArea -1 and addressTxt
        // "X Y".
        if (districts.size() > 0) {
            recvArea = districts.get(0).getId();
            addressTxt = provinceAreas.get(selectedIndex) + " " + cityAreas.get(0) + " " + districtAreas.get(0);
        } else {
            recvArea = -1;
            addressTxt = provinceAreas.get(selectedIndex) + (citys.isEmpty() ? "" : " " + cityAreas.get(0));
        }
    }

    //没有选择收货地址时 默认地址
    private void getArea1() {
        // One pass collects the provinces (pId 0), the entries under pId 110000 as cities and
        // those under 110100 as districts; the first row of each becomes the default choice.
        for (int i = 0; i < areaArray.length(); i++) {
            try {
                if (areaArray.getJSONObject(i).getInt("pId") == 0) {
                    provinces.add(JSONUtils.fromJson(areaArray.getString(i),Area.class));
                    provinceAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
                if (110000 == areaArray.getJSONObject(i).getInt("pId")) {
                    citys.add(JSONUtils.fromJson(areaArray.getString(i),Area.class));
                    cityAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
                if (110100 == areaArray.getJSONObject(i).getInt("pId")) {
                    districts.add(JSONUtils.fromJson(areaArray.getString(i),Area.class));
                    districtAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Each list needs at least one match, because get(0) throws IndexOutOfBoundsException on
        // an empty list.
        recvProvince = provinces.get(0).getId();
        recvCity = citys.get(0).getId();
        recvArea = districts.get(0).getId();
        addressTxt = provinceAreas.get(0) + " " + cityAreas.get(0) + " " + districtAreas.get(0);
    }

    /**
     * Fills the wheels around the given ids in one pass: all provinces, the cities whose pId is
     * recvProvince, the districts whose pId is recvCity, and the names of all three ids.
     */
    private void getArea() {
        String province = "";
        String city = "";
        String area = "";
        for (int i = 0; i < MainActivity.areaArray.length(); i++) {
            try {
                if (MainActivity.areaArray.getJSONObject(i).getInt("pId") == 0) {
                    provinces.add(JSONUtils.fromJson(MainActivity.areaArray.getString(i),Area.class));
                    provinceAreas.add(MainActivity.areaArray.getJSONObject(i).getString("name"));
                }
                if (recvProvince == MainActivity.areaArray.getJSONObject(i).getInt("pId")) {
                    citys.add(JSONUtils.fromJson(MainActivity.areaArray.getString(i),Area.class));
                    cityAreas.add(MainActivity.areaArray.getJSONObject(i).getString("name"));
                }
                if (recvCity == MainActivity.areaArray.getJSONObject(i).getInt("pId")) {
                    districts.add(JSONUtils.fromJson(MainActivity.areaArray.getString(i),Area.class));
                    districtAreas.add(MainActivity.areaArray.getJSONObject(i).getString("name"));
                }
                if (recvProvince == MainActivity.areaArray.getJSONObject(i).getInt("id")) {
                    province = MainActivity.areaArray.getJSONObject(i).getString("name");
                }
                if (recvCity == MainActivity.areaArray.getJSONObject(i).getInt("id")) {
                    city = MainActivity.areaArray.getJSONObject(i).getString("name");
                }
                if (recvArea == MainActivity.areaArray.getJSONObject(i).getInt("id")) {
                    area = MainActivity.areaArray.getJSONObject(i).getString("name");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A name whose id is not found stays empty while the spaces remain, e.g. "X Y " when
        // recvArea has no entry.
        addressTxt = province + " " + city + " " + area;
    }

    //===================地址选择 end====================END=========================================

    private boolean isInstalled(String packageName) {
        // Scans the whole installed-package list, fetched with no flags, for an exact package-name
        // match.
        PackageManager packageManager = mContext.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        if (packageInfoList != null) {
            for (PackageInfo info : packageInfoList) {
                if (info.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    //去地图
    private void goToMap() {
        //判断baid地图是否存在
        if (isInstalled("com.baidu.BaiduMap")) {
            // Route planning
            Intent intent = new Intent();
            // The route link carries the destination coordinates and name, driving mode, and this
            // package as the source.
            intent.setData(Uri.parse("baidumap://map/direction?destination=latlng:" + dLat + "," + dLng + "|name:" + destination +
                    "&mode=driving&src=" + this.getPackageName()));
            startActivity(intent);
        } else {
            // Without the app, a web page in a view intent looks the place up by destination name
            // only; the coordinates are not used.
            String uri = "http://api.map.baidu.com/geocoder?address=" + destination + "&output=html&src=我的位置";
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location updates and unregisters the receiver, so neither keeps calling into the
        // finished activity.
        super.onDestroy();
        // Removes this activity from AppManager's stack.
        AppManager.getInstance().popActivity(this);
        if (locationManager != null) {
            locationManager.removeUpdates(mLocationListener01);
        }
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    //接收类
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the action; every branch needs a valid "params" JSON string extra and
            // shows an error toast otherwise.
            String actionName = intent.getAction();
            if ("help_phone".equals(actionName)) {
                String params = intent.getStringExtra("params");
                if (!StringUtil.valid(params, true)) {
                    YDToast.toastShort("数据出错");
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(params);
                // Kept in a field because toCall may run later, after the permission result
                // arrives.
                phone = jsonObject.getString("phone");

                // From API 23, CALL_PHONE is a runtime permission and is requested first; older
                // versions dial directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestCallPhonePermission();
                } else {
                    toCall();
                }
            } else if ("go2map".equals(actionName)) {
                String params = intent.getStringExtra("params");
                if (!StringUtil.valid(params, true)) {
                    YDToast.toastShort("数据出错");
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(params);
                destination = jsonObject.getString("destination");
                // A missing or unreadable lat or lng resets both to 0.0, which the next check
                // rejects.
                try {
                    dLat = jsonObject.getDouble("lat");
                    dLng = jsonObject.getDouble("lng");
                } catch (Exception e) {
                    dLng = 0.0;
                    dLat = 0.0;
                }
                // A value of exactly 0.0 on either axis counts as no location, e.g. lat 31.2 with
                // lng 0.0 is refused.
                if (dLat == 0.0 || dLng == 0.0) {
                    YDToast.toastShort("定位数据有误，无法定位到目的地");
                    return;
                }
                goToMap();
            } else {
                String params = intent.getStringExtra("params");
                if (StringUtil.valid(params, true)) {
                    JSONObject jsonObject = JSON.parseObject(params);
                    // Only type "address" opens the picker; any other type does nothing.
                    if (jsonObject.getString("type").equals("address")) {
                        selectAddress();
                    }
                } else {
                    YDToast.toastShort("数据出错");
                }
            }
        }
    }
}
