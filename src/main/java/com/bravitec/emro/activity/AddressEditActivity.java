/*
 * Edits one saved delivery address passed in the launching intent, and lets the user save or
 * delete it through Api calls. A province, city and district picker is built from a flat area JSON
 * array in which each entry carries id, pId and name, and pId 0 marks a province. The picker and
 * the save request share the recvProvince, recvCity and recvArea ids, the parallel name and Area
 * lists, and the pending addressTxt label. onCreate must load areaArray and run initDatas before
 * getArea, because getArea reads both the array and the bean. A save or delete whose JSON response
 * has code 0 shows a toast and closes the screen.
 */
package com.bravitec.emro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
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

import com.umeng.analytics.MobclickAgent;
import com.bravitec.emro.R;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.AddressItem;
import com.bravitec.emro.model.Area;
import com.bravitec.emro.util.AreaManagerUtil;
import com.bravitec.emro.util.JSONUtils;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;
import com.bravitec.emro.view.CommonDialog;
import com.bravitec.emro.view.WheelView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//地址编辑
public class AddressEditActivity extends BaseActivity implements View.OnClickListener{

    private Button bt_save;
    private EditText tv_name,tv_phone,tv_detail,tv_address_postCode;
    /**
     * The address being edited, read from the intent in initDatas. getArea takes its starting
     * province, city and district ids from it, so it must be set first.
     */
    private AddressItem bean;
    /**
     * Server id of this address, sent with both the delete and the edit request.
     */
    private Integer id;
    private TextView tv_address;
    private Switch is_default;
    /**
     * Default flag sent as "0" or "1". It starts from the bean and afterwards follows the switch.
     */
    private String isDefault;
    private LayoutInflater inflater;
    /**
     * The three wheels are created only when the picker dialog opens. getAreaByPId, getAreaByCId
     * and getAreaByDId touch them, so they run only from the wheel listeners.
     */
    private WheelView wva;
    private WheelView citywva;
    private WheelView districtwva;

    /**
     * Flat list of every area. Children are found by scanning for entries whose pId equals the
     * parent's id.
     */
    private JSONArray areaArray;
    /**
     * Each name list is paired with the Area list below it at the same indices (provinceAreas with
     * provinces, and so on). An index from a wheel therefore resolves to both the shown name and
     * the area id.
     */
    private ArrayList<String> provinceAreas = new ArrayList<String>();
    private ArrayList<String> cityAreas =new ArrayList<String>();
    private ArrayList<String> districtAreas =new ArrayList<String>();
    private ArrayList<Area> provinces = new ArrayList<Area>();
    private ArrayList<Area> citys =new ArrayList<Area>();
    private ArrayList<Area> districts =new ArrayList<Area>();
    /**
     * -1 means nothing is selected at that level. It is concatenated into the edit request
     * unchanged, as "-1".
     */
    private int recvProvince = -1;
    private int recvCity = -1;
    private int recvArea = -1;
    /**
     * Label under construction while the picker is open. It is copied to tv_address only when the
     * user confirms.
     */
    private String addressTxt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        inflater = LayoutInflater.from(this);
        // Relaxes the StrictMode thread policy on this thread to permit all operations on API
        // levels above 9.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Must be loaded before getArea, which scans this array.
        areaArray = AreaManagerUtil.getAreaManagerUtil(mContext).readArea();
        initViews();
        initListener();
        // initDatas sets bean, and getArea on the next line reads its ids. Swapping these two
        // calls would dereference an unset bean.
        initDatas();
        getArea();
    }

    private void initViews() {
        initTitleBackView();
        initTitleName("编辑地址");
        // The title-bar delete action asks for confirmation first. Only the positive button starts
        // deleteAddress.
        initTitleRightTxt("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final CommonDialog commonDialog = new CommonDialog(mContext);
                commonDialog.setMessage("是否确认删除该地址？");
                commonDialog.setPositiveBtnTxt("删除");
                commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        commonDialog.dismiss();
                        deleteAddress();
                    }
                });
                commonDialog.show();
            }
        });
        tv_name = (EditText) findViewById(R.id.tv_address_name);
        tv_phone = (EditText) findViewById(R.id.tv_address_phone);
        tv_address = (TextView) findViewById(R.id.tv_address_address);
        tv_detail = (EditText) findViewById(R.id.tv_address_detail);
        bt_save = (Button) findViewById(R.id.bt_address_save);
        tv_address_postCode = (EditText) findViewById(R.id.tv_address_postCode);
        is_default = (Switch) findViewById(R.id.is_default);
    }

    /**
     * Sends the dealer id and this address id to the delete endpoint. The OkHttp callbacks run off
     * the main thread, so every toast and finish call is posted with runOnUiThread.
     */
    private void deleteAddress(){
        new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YDToast.toastShort("删除失败,请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the background thread and captured as a final string, so the
                // UI runnable can parse it.
                final String result = response.body().string();
                LogApi.DebugLog("test","result===="+result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing or non-zero code shows the failure toast. A body that is
                            // not valid JSON only prints a stack trace and shows no toast.
                            if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                                YDToast.toastShort("删除成功");
                                AddressEditActivity.this.finish();
                            } else {
                                YDToast.toastShort("删除失败");
                            }
                        }catch (JSONException e){e.printStackTrace();}
                    }
                });
            }
        }).del_address(UserInfoManager.getUserInfoManager().getDealerId(),id+"");
    }

    /**
     * Called when the district wheel settles. Example: the province and city wheels show A and B,
     * districtAreas is [X, Y] and selectedIndex is 1. addressTxt becomes "A B Y" and recvArea
     * takes the id of districts[1].
     */
    private void getAreaByDId(int selectedIndex){
        addressTxt = wva.getSeletedItem().toString() + " " +citywva.getSeletedItem().toString() + " " +districtAreas.get(selectedIndex);
        recvArea = districts.get(selectedIndex).getId();
    }

    /**
     * Runs when the city wheel settles. It rebuilds the district lists for cityId, resets the
     * district wheel to its first entry and updates recvCity and recvArea. selectedIndex is a
     * position in citys and cityAreas.
     */
    private void getAreaByCId(int cityId,int selectedIndex){
        districts.clear();
        districtAreas.clear();
        int areaCount = areaArray.length();
        for(int i = 0;i<areaCount;i++){
            try {
                // Scans the whole array on every change, because children are found only by
                // matching pId.
                if(cityId == areaArray.getJSONObject(i).getInt("pId")){
                    Area area = JSONUtils.fromJson(areaArray.getString(i),Area.class);
                    districts.add(area);
                    districtAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        districtwva.setItems(districtAreas);
        districtwva.setSeletion(0);
        recvCity = citys.get(selectedIndex).getId();
        // A city with no districts leaves recvArea at -1, and the label stops at the city name.
        if(districts.size()>0) {
            recvArea = districts.get(0).getId();
            addressTxt = (wva.getSeletedItem().toString() + " " + cityAreas.get(selectedIndex) + " " + districtAreas.get(0));
        }else{
            recvArea = -1;
            addressTxt = (wva.getSeletedItem().toString() + " " + cityAreas.get(selectedIndex));
        }
    }

    //************************* 初始化省市地区选择并设置默认值 Start *************************
    private void setItem(WheelView wheelView,ArrayList<Area> array,int selectedID){
        int a = array.size();
        for(int i =0;i<a;i++){
            if(selectedID == array.get(i).getId()){
                wheelView.setSeletion(i);
                break;
            }
        }
    }

    /**
     * Runs when the province wheel settles. It reloads that province's cities, selects the first
     * one, and then loads the districts of that first city. As a result the stored selection
     * always points at the top city and district of the new province.
     */
    private void getAreaByPId(int provinceId,int selectedIndex){
        citys.clear();
        cityAreas.clear();
        int areaCount = areaArray.length();
        for(int i = 0;i<areaCount;i++){
            try {
                if(provinceId == areaArray.getJSONObject(i).getInt("pId")){
                    Area area = JSONUtils.fromJson(areaArray.getString(i),Area.class);
                    citys.add(area);
                    cityAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        citywva.setItems(cityAreas);
        citywva.setSeletion(0);

        // The second pass uses the first city's id as the parent. Rows are matched against it only
        // while citys is non-empty.
        districts.clear();
        districtAreas.clear();
        int areaCount2 = areaArray.length();
        for(int i = 0;i<areaCount2;i++){
            try {
                // A province with no cities gets no districts.
                if(!citys.isEmpty() && citys.get(0).getId() == areaArray.getJSONObject(i).getInt("pId")){
                    Area area = JSONUtils.fromJson(areaArray.getString(i),Area.class);
                    districts.add(area);
                    districtAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        districtwva.setItems(districtAreas);
        districtwva.setSeletion(0);
        LogApi.DebugLog("test","selectedIndex = "+selectedIndex);
        // selectedIndex indexes provinces and provinceAreas, which getArea filled in the same
        // order.
        recvProvince = provinces.get(selectedIndex).getId();
        // A province with no cities stores -1 for both city and district.
        recvCity = citys.isEmpty() ? -1 : citys.get(0).getId();
        if(districts.size()>0) {
            recvArea = districts.get(0).getId();
            addressTxt = provinceAreas.get(selectedIndex)+" "+cityAreas.get(0)+" "+districtAreas.get(0);
        }else{
            recvArea = -1;
            // Without districts the label is the province name, plus the first city name if one
            // exists.
            addressTxt =  provinceAreas.get(selectedIndex)+(cityAreas.isEmpty() ? "" : " "+cityAreas.get(0));
        }
    }

    /**
     * Fills the picker's lists in a single pass, starting from the saved address. It collects
     * every province, the cities of the saved province and the districts of the saved city, and
     * looks up the three saved names for the label.
     */
    private void getArea() {
        String province = "";
        String city = "";
        String district = "";
        recvProvince = bean.getProvinceId();
        recvCity = bean.getCityId();
        recvArea = bean.getAreaId();
        int areaCount = areaArray.length();
        for(int i = 0;i<areaCount;i++){
            try {
                // Top-level rows are the ones whose pId is 0.
                if(areaArray.getJSONObject(i).getInt("pId") == 0){
                    Area area = JSONUtils.fromJson(areaArray.getString(i),Area.class);
                    provinces.add(area);
                    provinceAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
                // These checks are independent, so one row can feed several lists. A saved city's
                // row, for example, goes into citys and also supplies the city name.
                if(recvProvince == areaArray.getJSONObject(i).getInt("pId")){
                    Area area = JSONUtils.fromJson(areaArray.getString(i),Area.class);
                    citys.add(area);
                    cityAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
                if(recvCity == areaArray.getJSONObject(i).getInt("pId")){
                    Area area = JSONUtils.fromJson(areaArray.getString(i),Area.class);
                    districts.add(area);
                    districtAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
                if(recvProvince == areaArray.getJSONObject(i).getInt("id")){
                    province = areaArray.getJSONObject(i).getString("name");
                }
                if(recvCity == areaArray.getJSONObject(i).getInt("id")){
                    city = areaArray.getJSONObject(i).getString("name");
                }
                if(recvArea == areaArray.getJSONObject(i).getInt("id")){
                    district = areaArray.getJSONObject(i).getString("name");
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        // An id that matches no row leaves its name empty, and the label then has a gap between
        // its spaces.
        tv_address.setText(province+" "+city+" "+district);
    }
    //************************* 初始化省市地区选择并设置默认值 End *************************

    private void initListener() {
        bt_save.setOnClickListener(this);
    }

    /**
     * The fields are checked in order: name, phone, then detail. The first empty one shows its
     * toast and stops the save.
     */
    @Override
    public void onClick(View v) {
        if(v == bt_save){
            if(tv_name.getText().toString().trim().isEmpty()){
                Toast.makeText(this,"请填写收货人姓名",Toast.LENGTH_SHORT).show();
                return;
            }
            if(tv_phone.getText().toString().trim().isEmpty()){
                Toast.makeText(this,"请填写联系电话",Toast.LENGTH_SHORT).show();
                return;
            }
            if(tv_detail.getText().toString().trim().isEmpty()){
                Toast.makeText(this,"请填写详细地址",Toast.LENGTH_SHORT).show();
                return;
            }

            // Submits the edit. A response with code 0 shows a toast and finishes the activity;
            // any other code shows the failure toast.
            new Api(mContext, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    final String result = response.body().string();
                    LogApi.DebugLog("test","result===="+result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                                    YDToast.toastShort("保存成功");
                                    AddressEditActivity.this.finish();
                                } else {
                                    YDToast.toastShort("保存失败");
                                }
                            }catch (JSONException e){e.printStackTrace();}
                        }
                    });
                }
            }).edit_address(id.toString(),UserInfoManager.getUserInfoManager().getDealerId(),
                    tv_detail.getText().toString(),
                    tv_name.getText().toString(),
                    tv_phone.getText().toString(),
                    isDefault,
                    recvProvince+"",
                    recvCity+"",
                    recvArea+"",
                    tv_address_postCode.getText().toString());
        }
    }

    /**
     * Expects a Serializable AddressItem under the extra key "data", and copies its fields into
     * the form.
     */
    private void initDatas() {

        bean = (AddressItem) getIntent().getSerializableExtra("data");

        tv_name.setText(bean.getConsignName());
        tv_phone.setText(bean.getMobile());
        tv_detail.setText(bean.getAddress());
        id = bean.getId();
        tv_address_postCode.setText(bean.getPostCode());

        isDefault = bean.getIsDefault();
        // Only "0" unchecks the switch. Any other value leaves the state that the layout gives it.
        if("0".equals(isDefault)){
            is_default.setChecked(false);
        }
        // The listener is attached after setChecked, so the initial check state does not rewrite
        // isDefault.
        is_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    isDefault = "1";
                }else{
                    isDefault = "0";
                }
            }
        });

        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and new wheels are built on every tap, and the saved ids preselect
                // each wheel.
                final AlertDialog dialog = new AlertDialog.Builder(AddressEditActivity.this).create();
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.choose_adress_dialog, null);
                wva = (WheelView) layout.findViewById(R.id.main_wv);
                TextView cancelTV = (TextView) layout.findViewById(R.id.choose_address_dialog_cancel);
                TextView confirmTV = (TextView) layout.findViewById(R.id.choose_address_dialog_confirm);
                // Snapshots the selection before the wheels can change it. The lists are copied
                // because the getAreaBy methods clear and refill the same list objects in place.
                final int oldProvince = recvProvince;
                final int oldCity = recvCity;
                final int oldArea = recvArea;
                final String oldAddressTxt = addressTxt;
                final ArrayList<Area> oldCitys = new ArrayList<>(citys);
                final ArrayList<String> oldCityAreas = new ArrayList<>(cityAreas);
                final ArrayList<Area> oldDistricts = new ArrayList<>(districts);
                final ArrayList<String> oldDistrictAreas = new ArrayList<>(districtAreas);
                //******************************** 设置控件监听事件 Start ********************************
                cancelTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel puts back every id, the label and all four lists, so the next
                        // opening starts from the last confirmed state.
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

                confirmTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm writes the pending label only when StringUtil.valid accepts it.
                        // The ids were already updated as the wheels moved.
                        if(StringUtil.valid(addressTxt)) {
                            tv_address.setText(addressTxt);
                        }
                        dialog.dismiss();
                    }
                });
                //******************************** 设置控件监听事件 End ********************************
                //******************************** 省 Start ********************************
                wva.setOffset(2);
                wva.setItems(provinceAreas);
                // The saved province is preselected only when an id is stored.
                if(-1!=recvProvince){
                    setItem(wva,provinces,recvProvince);
                }
                wva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        // Example: a reported index of 5 becomes position 3 in provinces, and that
                        // province's id becomes the parent for the city scan.
                        getAreaByPId(provinces.get(selectedIndex - 2).getId(), selectedIndex-2);
                    }
                });
                //******************************** 省 End ********************************
                //******************************** 市 Start ********************************
                citywva = (WheelView) layout.findViewById(R.id.main_citywv);
                citywva.setOffset(2);
                citywva.setItems(cityAreas);
                if(-1!=recvCity){
                    setItem(citywva,citys,recvCity);
                }
                citywva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        // Uses the same offset arithmetic as the province wheel, applied to citys.
                        getAreaByCId(citys.get(selectedIndex - 2).getId(), selectedIndex-2);
                    }
                });
                //******************************** 市 End ********************************
                //******************************** 区 Start ********************************
                districtwva = (WheelView) layout.findViewById(R.id.main_districtwv);
                districtwva.setOffset(2);
                districtwva.setItems(districtAreas);
                if(-1!=recvArea){
                    setItem(districtwva,districts,recvArea);
                }
                districtwva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        // With an empty district list there is nothing to select, so recvArea and
                        // the label stay as the city step left them.
                        if(districts.size()<1){
                            return;
                        }
                        getAreaByDId(selectedIndex - 2);
                    }
                });
                //******************************** 区 End ********************************
                //******************************** 添加wheelview Start ********************************
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(layout);
                window.setGravity(Gravity.BOTTOM);
                DisplayMetrics dm = getResources().getDisplayMetrics();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = dm.widthPixels;
                window.setAttributes(layoutParams);
                //******************************** 添加wheelview End ********************************
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics resume call is paired with the pause call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
