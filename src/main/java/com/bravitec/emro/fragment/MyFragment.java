/*
 * Shows the signed-in user's profile screen: it switches between a login prompt and a profile
 * header, fetches the user's details and order counts over HTTP, and opens other screens when the
 * user taps a row. onResume drives the refresh: it calls initLoginData and, when the user is
 * logged in, starts the getUserInfo and setOrderCount requests. Each response is read on OkHttp's
 * thread and applied to the views on the UI thread. Taps go through onViewClicked, where most rows
 * need a login and otherwise call MainActivity.gotoLogin. The hotline row shows a dialog and
 * places a call; on Android 6.0 and later it first asks for CALL_PHONE through PermissionUtils,
 * and request code 1 ties the request to its grant callback.
 */
package com.bravitec.emro.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravitec.emro.R;
import com.bravitec.emro.activity.AddressManagerWeexActivity;
import com.bravitec.emro.activity.CommonWeexActivity;
import com.bravitec.emro.activity.CompanyMaterialActivity;
import com.bravitec.emro.activity.ExchangeActivity;
import com.bravitec.emro.activity.MainActivity;
import com.bravitec.emro.activity.ModifyPasswordActivity;
import com.bravitec.emro.activity.MyCollectWeexActivity;
import com.bravitec.emro.activity.MyCouponActivity;
import com.bravitec.emro.activity.MyInvoiceListWeexActivity;
import com.bravitec.emro.activity.OrderManagerWeexActivity;
import com.bravitec.emro.activity.PersonalMaterialActivity;
import com.bravitec.emro.activity.UpdateAppActivity;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.PermissionUtils;
import com.bravitec.emro.util.PreferenceUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;
import com.bravitec.emro.view.CommonDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心页面
 */
public class MyFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView and returned to the framework.
     */
    private View view;
    /**
     * Set in onAttach and used by every click handler and network callback. It is cast to
     * MainActivity and to Activity, so the host must be a MainActivity.
     */
    private Context mContext;
    Unbinder unbinder;
    private TextView textView;

    // 个人还是公司 头像
    @BindView(R.id.my_avatar)
    ImageView myAvatar;
    // 完善资料
    @BindView(R.id.my_complete_layout)
    RelativeLayout myCompleteLayout;
    /**
     * 我的订单
     */
    @BindView(R.id.my_order_layout)
    RelativeLayout myOrderLayout;
    // 待付款
    @BindView(R.id.my_obligations_layout)
    RelativeLayout myObligationsLayout;
    // 待付款未读消息数
    @BindView(R.id.my_obligations_mes_layout)
    RelativeLayout myObligationsMesLayout;
    /**
     * Shows the pending-payment count. Only setCount with status 1 writes it.
     */
    @BindView(R.id.my_obligations_mes_text)
    TextView myObligationsMesText;
    // 待发货
    @BindView(R.id.my_ship_layout)
    RelativeLayout myShipLayout;
    // 待发货未读消息数
    @BindView(R.id.my_ship_mes_layout)
    RelativeLayout myShipMesLayout;
    @BindView(R.id.my_ship_mes_text)
    TextView myShipMesText;
    // 已发货
    @BindView(R.id.my_shipped_layout)
    RelativeLayout myShippedLayout;
    // 已发货未读消息数
    @BindView(R.id.my_shipped_mes_layout)
    RelativeLayout myShippedMesLayout;
    @BindView(R.id.my_shipped_mes_text)
    TextView myShippedMesText;

    @BindView(R.id.my_nick_name)
    TextView myNickName;
    @BindView(R.id.my_phone)
    TextView myPhone;
    @BindView(R.id.user_btn_my_yhq)
    RelativeLayout myCoupon;
    @BindView(R.id.user_btn_bonus_mall)
    RelativeLayout bonusMall;
    @BindView(R.id.user_btn_my_account_period)
    RelativeLayout accountPeriodContainer;// 账期管理 dpoState为1的时候显示

    @BindView(R.id.has_login_layout)
    RelativeLayout hasLoginLayout;// 已登录layout
    //我的登录
    @BindView(R.id.my_login_layout)
    LinearLayout myLoginLayout;

    /**
     * Keeps the host context before onCreateView runs, because the click listeners attached there
     * capture mContext.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_my, container, false);

        // Fills every @BindView field and attaches the @OnClick handler for the inflated layout.
        // It must run before onResume touches those fields.
        unbinder = ButterKnife.bind(this, view);
        // A view looked up by hand outside ButterKnife. Tapping it opens UpdateAppActivity with no
        // login check.
        textView = view.findViewById(R.id.test);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UpdateAppActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Sets the title and the right-hand settings button through BaseFragment helpers. The button's
     * listener casts mContext to MainActivity to open settings.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //init title
        initTitleName("我的");
        //init title right btn
        initTitleRightImage(R.mipmap.nav_btn_setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置
                ((MainActivity) mContext).gotoSetting();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView. After this the bound view fields are null
        // until the view is created again.
        unbinder.unbind();
    }

    /**
     * ButterKnife sends a click on any listed id to this one method. An id listed here with no
     * matching case, such as the avatar's empty case, does nothing when clicked. Most cases check
     * login first and otherwise open the login screen.
     */
    @OnClick({R.id.has_login_layout, R.id.my_login_layout, R.id.my_complete_layout, R.id.my_order_layout, R.id.my_obligations_layout,
            R.id.my_ship_layout, R.id.my_shipped_layout, R.id.user_btn_my_address, R.id.user_btn_my_collection, R.id.user_btn_my_invoice, R.id.user_btn_my_yhq,
            R.id.user_btn_my_account_period, R.id.user_btn_bonus_mall, R.id.user_btn_my_hotline, R.id.user_btn_my_password, R.id.my_avatar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.has_login_layout:
                if (UserInfoManager.getUserInfoManager().isLogin()) {
                    //跳转至资料页面
                    //dealerType为4进入个人资料，否则进入公司资料
                    if (PreferenceUtil.getString("dealerType").equals("4")) {
                        Intent intent = new Intent(mContext, PersonalMaterialActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, CompanyMaterialActivity.class);
                        startActivity(intent);
                    }
                } else {
                    ((MainActivity) mContext).gotoLogin();
                }
                break;
            case R.id.my_avatar:
                break;
            case R.id.my_login_layout:
                ((MainActivity) mContext).gotoLogin();
                break;
            case R.id.my_complete_layout:
                // 跳转至已完成订单列表
                enterOrderManager(4);
                break;
            case R.id.my_order_layout:
                // 跳转至全部订单列表
                enterOrderManager(0);
                break;
            case R.id.my_obligations_layout:
                // 跳转至待付款列表
                enterOrderManager(1);
                break;
            case R.id.my_ship_layout:
                // 跳转至待发货列表
                enterOrderManager(2);
                break;
            case R.id.my_shipped_layout:
                // 跳转至已发货列表
                enterOrderManager(3);
                break;
            case R.id.user_btn_my_password:
                if (UserInfoManager.getUserInfoManager().isLogin()) {
                    Intent intent = new Intent(mContext, ModifyPasswordActivity.class);
                    startActivity(intent);
                } else {
                    ((MainActivity) mContext).gotoLogin();
                }
                break;
            case R.id.user_btn_my_address:
                if (UserInfoManager.getUserInfoManager().isLogin()) {
                    Intent intent = new Intent(mContext, AddressManagerWeexActivity.class);
                    startActivity(intent);
                } else {
                    ((MainActivity) mContext).gotoLogin();
                }
                break;
            case R.id.user_btn_my_collection:
                if (UserInfoManager.getUserInfoManager().isLogin()) {
                    Intent intent = new Intent(mContext, MyCollectWeexActivity.class);
                    startActivity(intent);
                } else {
                    ((MainActivity) mContext).gotoLogin();
                }
                break;
            case R.id.user_btn_my_invoice:
                if (UserInfoManager.getUserInfoManager().isLogin()) {
                    Intent intent = new Intent(mContext, MyInvoiceListWeexActivity.class);
                    mContext.startActivity(intent);
                } else {
                    ((MainActivity) mContext).gotoLogin();
                }
                break;
            case R.id.user_btn_my_yhq:
                if (UserInfoManager.getUserInfoManager().isLogin()) {
                    Intent intent = new Intent(mContext, MyCouponActivity.class);
                    mContext.startActivity(intent);
                } else {
                    ((MainActivity) mContext).gotoLogin();
                }
                break;
            case R.id.user_btn_bonus_mall://积分商城
                if (UserInfoManager.getUserInfoManager().isLogin()) {
                    Intent intent = new Intent(mContext, ExchangeActivity.class);
                    mContext.startActivity(intent);
                } else {
                    ((MainActivity) mContext).gotoLogin();
                }
                break;
            case R.id.user_btn_my_account_period:
                // 跳转至账期管理
                if (UserInfoManager.getUserInfoManager().isLogin()) {
                    // Opens a generic page host and passes "account-period-list" under the
                    // "pageName" extra, which chooses the page to show.
                    Intent weexIntent = new Intent(mContext, CommonWeexActivity.class);
                    weexIntent.putExtra("pageName", "account-period-list");
                    weexIntent.putExtras(weexIntent);
                    mContext.startActivity(weexIntent);
                } else {
                    ((MainActivity) mContext).gotoLogin();
                }
                break;
            case R.id.user_btn_my_hotline://客服热线
                contactUs();
                break;
        }
    }

    /**
     * Opens the order list on the tab given by position, which is 0 to 4 as the callers pass it.
     * The network check comes before the login check, so an offline user sees the toast even when
     * logged out. For example, position 2 is sent as the string extra "status" = "2".
     */
    private void enterOrderManager(int position) {
        if (!checkNetworkState()) {
            Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        if (UserInfoManager.getUserInfoManager().isLogin()) {
            Intent intent = new Intent(mContext, OrderManagerWeexActivity.class);
            intent.putExtra("status", Integer.toString(position));

            mContext.startActivity(intent);
        } else {
            ((MainActivity) mContext).gotoLogin();
        }
    }

    /**
     * Builds a confirm dialog whose message is the service phone string resource, the same number
     * toCall dials. Pressing the positive button closes the dialog and then starts the call.
     */
    private void contactUs() {
        final CommonDialog commonDialog = new CommonDialog(mContext);
        commonDialog.setMessage(mContext.getString(R.string.service_phone_number));
        commonDialog.setPositiveBtnTxt("呼叫");
        commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                commonDialog.dismiss();

                // Below Android 6.0, permissions are granted at install, so the call starts at
                // once. On 6.0 and later a runtime request comes first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestCallPhonePermission();
                } else {
                    toCall();
                }
            }
        });
        commonDialog.show();
    }

    /**
     * The only permission requested. It is sent with request code 1, which must match the case
     * handled in mPermissionGrant.
     */
    private String[] authVerifyPermissions = new String[]{
            Manifest.permission.CALL_PHONE
    };
    /**
     * Called by PermissionUtils once the permission is granted. Only request code 1 places a call;
     * any other code is ignored.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 1:
                    toCall();
                    break;
            }
        }
    };

    private void requestCallPhonePermission() {
        PermissionUtils.requestMultiPermissions(getActivity(), mPermissionGrant, authVerifyPermissions, 1);
    }

    /**
     * Forwards the permission results to PermissionUtils with the same grant callback, so a grant
     * that arrives here ends in toCall.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtils.requestPermissionsResult(
                getActivity(), requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * ACTION_CALL dials straight away without showing a dialer, and it needs CALL_PHONE. A
     * SecurityException means the permission is missing; the user sees a toast pointing to the
     * settings screen, and the exception is logged.
     */
    private void toCall() {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mContext.getString(R.string.service_phone_number)));
            startActivity(intent);

        } catch (SecurityException e) {
            YDToast.toastShort("无法获取打电话权限，请前往设置页面手动设置");
            LogApi.DebugLog("test", "=========无法获取打电话权限======SecurityException===:" + e.toString());
        }
    }

    /**
     * Runs each time the fragment comes back to the foreground. When logged out it hides the three
     * order badges and the account-period row, because only the network responses turn them on.
     * When logged in it starts two requests that finish later. initLoginData runs at once, so the
     * phone row shows the stored value until getUserInfo's response replaces it with the server's
     * mobile.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!UserInfoManager.getUserInfoManager().isLogin()) {
            myObligationsMesLayout.setVisibility(View.GONE);
            myShipMesLayout.setVisibility(View.GONE);
            myShippedMesLayout.setVisibility(View.GONE);
            accountPeriodContainer.setVisibility(View.GONE);
        } else {
            getUserInfo();
            setOrderCount();
        }
        initLoginData();
    }

    /**
     * Fetches the user's profile. The body is read on the OkHttp thread and parsed inside
     * runOnUiThread, so views are changed only on the UI thread. A failed request leaves the views
     * as they were.
     */
    private void getUserInfo() {
        Api api = new Api(mContext, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been destroyed before the response arrived. unbind
                        // then leaves this field null, and the update is skipped.
                        if (myNickName == null) {
                            return;
                        }
                        try {
                            JSONObject jObject = new JSONObject(result);
                            // Only a reply with code 0 updates the views. For example,
                            // {"code":0,"data":{"dealerName":"A","mobile":"x","dpoState":"1"}}
                            // shows the name A and phone x and makes the account-period row
                            // visible. Any other dpoState, or none, hides the row.
                            if (jObject.has("code") && jObject.getInt("code") == 0) {
                                JSONObject data = jObject.getJSONObject("data");
                                if (data.has("dealerName"))
                                    myNickName.setText(data.getString("dealerName"));
                                else
                                    myNickName.setText("昵称未设置");
                                String mobile = data.optString("mobile");
                                myPhone.setText(mobile);
                                if (data.has("dpoState") && "1".equals(data.optString("dpoState")))
                                    accountPeriodContainer.setVisibility(View.VISIBLE);
                                else
                                    accountPeriodContainer.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {

                        }
                    }
                });
            }
        });
        // Uses BaseFragment's getDealerId, while setOrderCount takes the dealer id from
        // UserInfoManager.
        api.getUserInfo(getDealerId());
    }


    /**
     * Fetches the per-status order counts. The reply's data is an array of {status, count}
     * objects, and each one is passed to setCount. For example,
     * [{"status":1,"count":3},{"status":2,"count":0}] shows "3" on the pending-payment badge and
     * hides the pending-shipment badge. A status missing from the array leaves its badge
     * unchanged.
     */
    private void setOrderCount() {
        Api api = new Api(mContext, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                LogApi.DebugLog("test", "result====" + result);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same destroyed-view guard as in getUserInfo, checked on one of the
                        // badge fields.
                        if (myObligationsMesLayout == null) {
                            return;
                        }
                        JSONObject jObject;
                        try {
                            jObject = new JSONObject(result);
                            if (jObject.has("code") && jObject.getInt("code") == 0) {
                                JSONArray data = jObject.getJSONArray("data");

                                int len = data.length();
                                for (int i = 0; i < len; i++) {
                                    // getInt throws if status or count is missing, which ends the
                                    // loop. Entries already handled keep their badge updates.
                                    setCount(data.getJSONObject(i).getInt("status"),
                                            data.getJSONObject(i).getInt("count"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        api.get_order_count(UserInfoManager.getUserInfoManager().getDealerId());
    }

    /**
     * Maps status 1, 2 and 3 to the pending-payment, pending-shipment and shipped badges; any
     * other status is ignored. Login is checked again because the user may log out while the
     * request is in flight. A count of zero or less hides the badge.
     */
    private void setCount(int status, int count) {
        switch (status) {
            case 1:
                if (count > 0 && UserInfoManager.getUserInfoManager().isLogin()) {
                    myObligationsMesLayout.setVisibility(View.VISIBLE);
                    // Turns the count into text for the badge; for example, count 12 shows "12".
                    myObligationsMesText.setText(count + "");

                } else {
                    myObligationsMesLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (count > 0 && UserInfoManager.getUserInfoManager().isLogin()) {
                    myShipMesLayout.setVisibility(View.VISIBLE);
                    myShipMesText.setText(count + "");

                } else {
                    myShipMesLayout.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (count > 0 && UserInfoManager.getUserInfoManager().isLogin()) {
                    myShippedMesLayout.setVisibility(View.VISIBLE);
                    myShippedMesText.setText(count + "");

                } else {
                    myShippedMesLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Public so other code can refresh the header. It shows either the login prompt or the
     * logged-in header, and fills the phone from the locally stored user info. It touches bound
     * views, so it must run only while the view exists.
     */
    public void initLoginData() {
        if (UserInfoManager.getUserInfoManager().isLogin()) {
            myPhone.setText(UserInfoManager.getUserInfoManager().getPhone());
            myLoginLayout.setVisibility(View.GONE);
            hasLoginLayout.setVisibility(View.VISIBLE);
        } else {
            myPhone.setText("");
            hasLoginLayout.setVisibility(View.GONE);
            myLoginLayout.setVisibility(View.VISIBLE);
        }
    }
}
