/*
 * Shows and edits the signed-in dealer's profile. A flat area array from AreaManagerUtil is split
 * by parent id into province, city and district lists. A user-info request fills the form, and the
 * save button posts the form back. The parallel Area and name lists, along with recvProvince,
 * recvCity and recvArea, are shared state: init rewrites them from the server, the address
 * dialog's wheel listeners rewrite them as the user scrolls, and saveMaterial sends the three ids.
 * getArea must run before init and before the dialog opens, since both read the lists it fills.
 */
package com.bravitec.emro.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.Area;
import com.bravitec.emro.util.AreaManagerUtil;
import com.bravitec.emro.util.DateUtil;
import com.bravitec.emro.util.DateUtils;
import com.bravitec.emro.util.JSONUtils;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.PreferenceUtil;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;
import com.bravitec.emro.view.WheelView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资料
 */
public class PersonalMaterialActivity extends BaseActivity {
    //==========声明控件==========
    private TextView btnSave;
    @BindView(R.id.phone_txt)
    TextView phoneTxt;
    @BindView(R.id.nick_name_ext)
    EditText nickNameExt;
    @BindView(R.id.user_name_etx)
    EditText userNameEtx;
    @BindView(R.id.check_boy)
    ImageView checkBoy;
    @BindView(R.id.btn_check_boy)
    LinearLayout btnCheckBoy;
    @BindView(R.id.check_girl)
    ImageView checkGirl;
    @BindView(R.id.btn_check_girl)
    LinearLayout btnCheckGirl;
    @BindView(R.id.select_address_txt)
    TextView selectAddressTxt;
    @BindView(R.id.detail_address_etx)
    EditText detailAddressEtx;
    @BindView(R.id.qq_etx)
    EditText qqEtx;
    @BindView(R.id.select_birthday_txt)
    TextView selectBirthdayTxt;
    //==========类变量(基本数据类型)==========
    private int genderType = 0;//0:未选择性别,1:选择男,2:选择女
    /**
     * Flat array of area objects with id, pId and name fields. A child points to its parent
     * through pId, and top-level entries have pId 0.
     */
    private JSONArray areaArray;//地区树
    //==========类变量(包装类型)==========
    private ArrayList<String> provinceAreas = new ArrayList<>();//省列表
    /**
     * Kept index-aligned with provinceAreas: both are appended in the same loop pass, so the name
     * at position i in the wheel belongs to the Area at position i here.
     */
    private ArrayList<Area> provinces = new ArrayList<>();//省数据
    /**
     * cityAreas and citys, like districtAreas and districts below, are filled in the same passes
     * and must stay the same length and order, because wheel positions index both.
     */
    private ArrayList<String> cityAreas = new ArrayList<>();//市列表
    private ArrayList<Area> citys = new ArrayList<>();//市数据
    private ArrayList<String> districtAreas = new ArrayList<>();//地区列表
    private ArrayList<Area> districts = new ArrayList<>();//地区数据
    /**
     * Assigned in clickAddress each time the dialog opens. The getAreaBy methods read and reset
     * them, so they are expected to be set before those methods run.
     */
    private WheelView wva, citywva, districtwva;
    /**
     * -1 means no selection. getArea sets them to the first entries, init sets them to the
     * server's ids, the wheel listeners set them to the user's picks, and saveMaterial sends them
     * as strings.
     */
    private int recvProvince = -1, recvCity = -1, recvArea = -1;
    /**
     * Built by the wheel listeners for the current pick. It stays empty until one fires, and the
     * confirm button copies it into selectAddressTxt only when it is non-empty.
     */
    private String addressTxt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_material);
        ButterKnife.bind(this);
        // The save button is looked up by hand rather than through @BindView, and its click runs
        // saveMaterial.
        btnSave = findViewById(R.id.modify_save_btn);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                saveMaterial();
            }
        });
        findViewById(R.id.father_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        ((TextView) findViewById(R.id.father_title_name)).setText("我的资料");
        // The area array must be loaded before getArea, which indexes it; it is the single source
        // for every wheel's entries.
        areaArray = AreaManagerUtil.getAreaManagerUtil(mContext).readArea();
        getArea();
        // getArea has just filled the default province, city and district, so index 0 is read from
        // each name list. An empty list here would make get(0) throw IndexOutOfBoundsException.
        selectAddressTxt.setText(provinceAreas.get(0) + " " + cityAreas.get(0) + " " + districtAreas.get(0));
        // init replaces these defaults once the user-info response arrives.
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // The body is read on the OkHttp callback thread, and every view change is posted to the
        // UI thread. A failed call does nothing, so the defaults stay in place.
        Api infoApi = new Api(mContext, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String result = response.body().string();
                LogApi.DebugLog("test", "============" +result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result);
                            // Only code 0 fills the form. Another code or an unparsable body
                            // leaves it untouched. A JSONException thrown partway, such as from a
                            // missing provinceId, stops the remaining fields but keeps those
                            // already set.
                            if (object.has("code") && 0 == object.getInt("code")) {
                                JSONObject jsonObject = object.getJSONObject("data");
                                if (jsonObject.has("mobile") && StringUtil.valid(jsonObject.getString("mobile"), true)) {
                                    phoneTxt.setText(jsonObject.getString("mobile"));
                                }
                                if (jsonObject.has("dealerName") && StringUtil.valid(jsonObject.getString("dealerName"), true)) {
                                    nickNameExt.setText(jsonObject.getString("dealerName"));
                                }
                                if (jsonObject.has("linkman") && StringUtil.valid(jsonObject.getString("linkman"), true)) {
                                    userNameEtx.setText(jsonObject.getString("linkman"));
                                }
                                // Gender "1" selects male; any other non-empty value, such as "2"
                                // or "0", selects female.
                                if (jsonObject.has("gender") && StringUtil.valid(jsonObject.getString("gender"), true)) {
                                    if ("1".equals(jsonObject.getString("gender")))
                                        doCheck(1);
                                    else
                                        doCheck(2);
                                }
                                if (jsonObject.has("address") && StringUtil.valid(jsonObject.getString("address"), true)) {
                                    detailAddressEtx.setText(jsonObject.getString("address"));
                                }
                                if (jsonObject.has("qq") && StringUtil.valid(jsonObject.getString("qq"), true)) {
                                    qqEtx.setText(jsonObject.getString("qq"));
                                }
                                if (jsonObject.has("birthday") && StringUtil.valid(jsonObject.getString("birthday"), true)) {
                                    // The birthday arrives as a numeric string that is passed to
                                    // DateUtils.showDays as a Long. Slashes in the result become
                                    // dashes so the picker code's split("-") can read it; for
                                    // example, "1990/05/12" becomes "1990-05-12".
                                    selectBirthdayTxt.setText(DateUtils.showDays(Long.valueOf(jsonObject.getString("birthday")), true).replace("/", "-"));
                                }
                                recvProvince = jsonObject.getInt("provinceId");
                                recvCity = jsonObject.getInt("cityId");
                                recvArea = jsonObject.getInt("areaId");
                                // When both ids are positive, the city lists are rebuilt under
                                // recvProvince and the district lists under recvCity. This lets
                                // the wheels open on the user's region instead of the defaults.
                                if (recvProvince > 0 && recvCity > 0) {
                                    loadChildAreas(recvProvince, citys, cityAreas);
                                    loadChildAreas(recvCity, districts, districtAreas);
                                }
                                String provinceName = "", cityName = "", districtName = "";
                                // Names are found by scanning every entry and matching its id
                                // against each of the three ids. The names are joined without
                                // separators.
                                int len = areaArray.length();
                                for (int i = 0; i < len; i++) {
                                    try {
                                        if (jsonObject.getInt("provinceId") == areaArray.getJSONObject(i).getInt("id"))
                                            provinceName = areaArray.getJSONObject(i).getString("name");
                                        if (jsonObject.getInt("cityId") == areaArray.getJSONObject(i).getInt("id"))
                                            cityName = areaArray.getJSONObject(i).getString("name");
                                        if (jsonObject.getInt("areaId") == areaArray.getJSONObject(i).getInt("id"))
                                            districtName = areaArray.getJSONObject(i).getString("name");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                selectAddressTxt.setText(provinceName + cityName + districtName);
                            }
                        } catch (JSONException e) {

                        }
                    }
                });
            }
        });
        infoApi.getUserInfo(getDealerId());
    }

    /**
     * 保存资料
     */
    private void saveMaterial() {
        final String phone = phoneTxt.getText().toString().trim();
        final String nickName = VdsAgent.trackEditTextSilent(nickNameExt).toString().trim();
        String userName = VdsAgent.trackEditTextSilent(userNameEtx).toString().trim();
        // genderType is sent as its string, which is "0", "1" or "2".
        String gender = genderType + "";
        String detailAddress = VdsAgent.trackEditTextSilent(detailAddressEtx).toString().trim();
        String qq = VdsAgent.trackEditTextSilent(qqEtx).toString().trim();
        String birthday = selectBirthdayTxt.getText().toString().trim();
        // Dashes from the shown date are turned back into slashes for the request; for example,
        // "1990-05-12" becomes "1990/05/12". An empty birthday is sent as it is.
        if(StringUtil.valid(birthday)){//转化时间格式
            birthday = birthday.replace("-","/");
        }
        // The phone is the only field checked. Without it, the method returns before any request
        // is made.
        if (!StringUtil.valid(phone)) {
            YDToast.toastShort("请填写手机号码");
            return;
        }
        Api saveApi = new Api(mContext, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YDToast.toastShort("资料修改失败,请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String result = response.body().string();
                LogApi.DebugLog("test", "============" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result);
                            //========保存修改的昵称========
                            if (StringUtil.valid(nickName)) {
                                PreferenceUtil.putString("dealerName", nickName);
                                UserInfoManager.getUserInfoManager().setDealerName(nickName);
                            }
                            // Code 0 closes the screen. Otherwise the server's msg is shown and
                            // the user stays on the form.
                            if (object.has("code") && 0 == object.getInt("code")) {
                                YDToast.toastShort("资料修改成功");
                                finish();
                            } else {
                                YDToast.toastShort(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            YDToast.toastShort("资料修改失败");
                        }
                    }
                });
            }
        });
        // The ids are passed as strings, so an unset id goes as "-1"; the argument order follows
        // saveUpdateInfoForPerson's parameters.
        saveApi.saveUpdateInfoForPerson(getDealerId(), phone, nickName, userName, gender, "100", recvProvince + "", recvCity + "", recvArea + "", detailAddress, qq, birthday);
    }

    /**
     * 设置性别
     *
     * @param type 0:未选择,1:选择男,2:选择女
     */
    private void doCheck(int type) {
        // Records the choice that saveMaterial sends and swaps the two check images. A type
        // outside 0 to 2 updates genderType but leaves both images as they were.
        genderType = type;
        switch (type) {
            case 0://初始化
                checkBoy.setImageResource(R.mipmap.check_default);
                checkGirl.setImageResource(R.mipmap.check_default);
                break;
            case 1://男
                checkBoy.setImageResource(R.mipmap.check_done);
                checkGirl.setImageResource(R.mipmap.check_default);
                break;
            case 2://女
                checkBoy.setImageResource(R.mipmap.check_default);
                checkGirl.setImageResource(R.mipmap.check_done);
                break;
        }
    }

    @OnClick({R.id.btn_check_boy, R.id.btn_check_girl, R.id.select_address_txt, R.id.select_birthday_txt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_check_boy://选择男
                doCheck(1);
                break;
            case R.id.btn_check_girl://选择女
                doCheck(2);
                break;
            case R.id.select_address_txt://选择地址
                clickAddress();
                break;
            case R.id.select_birthday_txt://选择生日
                // calendar stays null unless the shown text splits into exactly three parts; in
                // that case the picker opens on that date.
                Calendar calendar = null;
                String str = selectBirthdayTxt.getText().toString().trim();
                if (StringUtil.valid(str)) {
                    String[] birthday = str.split("-");
                    if (3 == birthday.length) {
                        calendar = Calendar.getInstance();
                        // Calendar months count from 0, so "1990-05-12" becomes set(1990, 4, 12).
                        calendar.set(Integer.valueOf(birthday[0]), Integer.valueOf(birthday[1]) - 1, Integer.valueOf(birthday[2]));
                    }
                }
                selectDateNew(calendar);
                break;
        }
    }

    /**
     * 显示时间选择器
     *
     * @param calendar 当前时间
     */
    private void selectDateNew(Calendar calendar) {

        // The selectable range runs from 1 January 1900 to the moment the picker is built, so no
        // date after today can be chosen.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);//初始化起始时间
        // setType enables only the year, month and day columns. The chosen date is written back as
        // yyyy-MM-dd, which is the form that onViewClicked splits and saveMaterial converts.
        TimePickerView pvCustomTime = new TimePickerView.Builder(PersonalMaterialActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                selectBirthdayTxt.setText(DateUtil.getDateString(date, "yyyy-MM-dd"));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("完成")
                .setContentSize(15)
                .setTitleSize(18)
                .setTitleText("生日")
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setTitleColor(Color.parseColor("#cccccc"))
                .setSubmitColor(Color.parseColor("#1195f5"))
                .setCancelColor(Color.parseColor("#1195f5"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .build();
        // With no parsable birthday, the picker starts at today.
        if (null != calendar) {
            pvCustomTime.setDate(calendar);
        } else {
            pvCustomTime.setDate(Calendar.getInstance());
        }
        pvCustomTime.show();
    }

    /**
     * 点击地址操作对话框
     */
    private void clickAddress() {
        // Each opening builds a fresh dialog and fresh wheels, but they work on the lists and ids
        // shared with the rest of the activity.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.choose_adress_dialog, null);
        wva = view.findViewById(R.id.main_wv);
        TextView cancelTv = view.findViewById(R.id.choose_address_dialog_cancel);
        TextView doneTv = view.findViewById(R.id.choose_address_dialog_confirm);
        // Snapshots are taken before any listener runs, because scrolling rewrites the shared
        // lists and ids immediately. The lists are copied because the listeners clear and refill
        // the same ArrayList objects.
        final int oldProvince = recvProvince;
        final int oldCity = recvCity;
        final int oldArea = recvArea;
        final String oldAddressTxt = addressTxt;
        final ArrayList<Area> oldCitys = new ArrayList<>(citys);
        final ArrayList<String> oldCityAreas = new ArrayList<>(cityAreas);
        final ArrayList<Area> oldDistricts = new ArrayList<>(districts);
        final ArrayList<String> oldDistrictAreas = new ArrayList<>(districtAreas);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Cancel restores every value by clearing and refilling the original lists rather
                // than swapping in the copies, so the same list objects stay shared.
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
        doneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Confirm updates the visible text only when a listener has built addressTxt; the
                // ids were already set while scrolling.
                if (StringUtil.valid(addressTxt)) {
                    selectAddressTxt.setText(addressTxt);
                    LogApi.DebugLog("test","===recvProvince===" + recvProvince + "===recvCity===" + recvCity + "===recvArea===" + recvArea);
                }
                dialog.dismiss();
            }
        });
        // After setOffset(2), each listener treats selectedIndex as shifted by two and subtracts 2
        // to index provinces, citys or districts.
        wva.setOffset(2);
        wva.setItems(provinceAreas);
        // When an id is known, setItem moves the wheel to its entry. An id not found in the list
        // leaves the wheel where it was.
        if (-1 != recvProvince)
            setItem(wva, provinces, recvProvince);
        wva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Picking a province rebuilds both the city and the district wheels beneath it.
                getAreaByPId(provinces.get(selectedIndex - 2).getId(), selectedIndex - 2);
            }
        });
        citywva = view.findViewById(R.id.main_citywv);
        citywva.setOffset(2);
        citywva.setItems(cityAreas);
        if (-1 != recvCity)
            setItem(citywva, citys, recvCity);
        citywva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                getAreaByCId(citys.get(selectedIndex - 2).getId(), selectedIndex - 2);
            }
        });
        districtwva = view.findViewById(R.id.main_districtwv);
        districtwva.setOffset(2);
        districtwva.setItems(districtAreas);
        if (-1 != recvArea)
            setItem(districtwva, districts, recvArea);
        districtwva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // An empty district list has nothing to pick, so the listener returns and recvArea
                // keeps its value.
                if (districts.size() < 1)
                    return;
                getAreaByDId(selectedIndex - 2);
            }
        });
        // The window is set up after the dialog is shown. Its content is replaced by the inflated
        // layout, anchored to the bottom and stretched to the full screen width.
        VdsAgent.showDialog(dialog);
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dm.widthPixels;
        window.setAttributes(params);
    }

    /**
     * 获得地址
     *
     * @param index 下拉框选择的所在位置
     */
    private void getAreaByDId(int index) {
        // Joins the selected province and city text from the other two wheels with the district
        // name at index. It takes recvArea from the Area at the same index, relying on districts
        // and districtAreas being aligned.
        addressTxt = wva.getSeletedItem().toString() + " " + citywva.getSeletedItem().toString() + " " + districtAreas.get(index);
        recvArea = districts.get(index).getId();
    }

    /**
     * 点击市事件
     *
     * @param nprovinceId 父id
     * @param index       下拉框选择的所在位置
     */
    private void getAreaByCId(int nprovinceId, int index) {
        // The district lists are cleared and refilled with every entry whose pId equals the city
        // id. Entries that fail to parse are skipped.
        districts.clear();
        districtAreas.clear();
        int len = areaArray.length();
        for (int i = 0; i < len; i++) {
            try {
                if (nprovinceId == areaArray.getJSONObject(i).getInt("pId")) {
                    Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
                    districts.add(area);
                    districtAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The district wheel is reset to its first entry, so recvArea and addressTxt are taken
        // from index 0 to match it.
        districtwva.setItems(districtAreas);
        districtwva.setSeletion(0);
        recvCity = citys.get(index).getId();
        // A city with no districts sets recvArea to -1 and leaves the district out of addressTxt.
        if (districts.size() > 0) {
            recvArea = districts.get(0).getId();
            addressTxt = wva.getSeletedItem().toString() + " " + cityAreas.get(index) + " " + districtAreas.get(0);
        } else {
            recvArea = -1;
            addressTxt = wva.getSeletedItem().toString() + " " + cityAreas.get(index);
        }
    }

    /**
     * 设置选中项
     *
     * @param localAreas 下拉框对象
     * @param current    地址列表
     * @param id         要选定的地址id
     */
    private void setItem(WheelView localAreas, ArrayList<Area> current, int id) {
        // Linear search for the first Area with the given id. Its position in current is used
        // directly as the wheel selection.
        int len = current.size();
        for (int i = 0; i < len; i++) {
            if (id == current.get(i).getId()) {
                localAreas.setSeletion(i);
                return;
            }
        }
    }

    /**
     * 点击省事件
     *
     * @param nprovinceId 父id
     * @param index       下拉框选择的所在位置
     */
    private void getAreaByPId(int nprovinceId, int index) {
        // Cities whose pId is the province id replace the city lists, and the city wheel is then
        // reset to its first entry.
        citys.clear();
        cityAreas.clear();
        int len1 = areaArray.length();
        for (int i1 = 0; i1 < len1; i1++) {
            try {
                if (nprovinceId == areaArray.getJSONObject(i1).getInt("pId")) {
                    Area area = JSONUtils.fromJson(areaArray.getString(i1), Area.class);
                    citys.add(area);
                    cityAreas.add(areaArray.getJSONObject(i1).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        citywva.setItems(cityAreas);
        citywva.setSeletion(0);
        districts.clear();
        districtAreas.clear();
        int len2 = areaArray.length();
        for (int i2 = 0; i2 < len2; i2++) {
            try {
                // A province with no cities gets no districts. Districts are rebuilt from the
                // first city because the city wheel was just reset to 0.
                if (!citys.isEmpty() && citys.get(0).getId() == areaArray.getJSONObject(i2).getInt("pId")) {
                    Area area = JSONUtils.fromJson(areaArray.getString(i2), Area.class);
                    districts.add(area);
                    districtAreas.add(areaArray.getJSONObject(i2).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        districtwva.setItems(districtAreas);
        districtwva.setSeletion(0);

        // The ids follow the reset wheels. For example, picking a province whose first city has id
        // 7 and no districts gives recvCity 7, recvArea -1, and an addressTxt of only the province
        // and city names. A province with no cities gives recvCity -1 and the province name alone.
        recvProvince = provinces.get(index).getId();
        recvCity = citys.isEmpty() ? -1 : citys.get(0).getId();
        if (districts.size() > 0) {
            recvArea = districts.get(0).getId();
            addressTxt = provinceAreas.get(index) + " " + cityAreas.get(0) + " " + districtAreas.get(0);
        } else {
            recvArea = -1;
            addressTxt = provinceAreas.get(index) + (cityAreas.isEmpty() ? "" : " " + cityAreas.get(0));
        }
    }

    /**
     * 按父id加载子地区列表
     */
    private void loadChildAreas(int pId, ArrayList<Area> areas, ArrayList<String> names) {
        // Clears both given lists, then appends each entry whose pId matches, so the Area list and
        // the name list end up aligned. init uses this to rebuild the city lists under
        // recvProvince and the district lists under recvCity.
        areas.clear();
        names.clear();
        int len = areaArray.length();
        for (int i = 0; i < len; i++) {
            try {
                if (pId == areaArray.getJSONObject(i).getInt("pId")) {
                    areas.add(JSONUtils.fromJson(areaArray.getString(i), Area.class));
                    names.add(areaArray.getJSONObject(i).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得地址列表
     */
    private void getArea() {
        // One pass sorts entries into three default lists: pId 0 entries become provinces, pId
        // 110000 entries the initial cities, and pId 110100 entries the initial districts. The
        // lists are appended to rather than cleared, so this relies on running once, on empty
        // lists.
        int len = areaArray.length();
        for (int i = 0; i < len; i++) {
            try {
                if (0 == areaArray.getJSONObject(i).getInt("pId")) {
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
        // The first entry of each list becomes the default selection. An empty list here makes
        // get(0) throw.
        recvProvince = provinces.get(0).getId();
        recvCity = citys.get(0).getId();
        recvArea = districts.get(0).getId();
    }


}
