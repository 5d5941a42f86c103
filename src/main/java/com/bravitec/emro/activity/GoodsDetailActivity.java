/*
 * Shows one seller's goods, identified by the "sellerGoodsId" intent extra, either through a Weex
 * page rendered into a frame or, with isOpenWeex at its initial false, through a native layout
 * whose body is a GoodsDetailFragment. The native path wires a bottom bar of favorite toggle,
 * cart, customer-service call, add-to-cart dialog and buy-now, and every one of these except the
 * call first requires a UserInfoManager login. Network work goes through Api with OkHttp callbacks
 * that parse a JSON reply, treat "code" 0 as success, and post view changes through runOnUiThread.
 * onResume refreshes the cart badge and favorite state for logged-in users, and each lifecycle
 * step is forwarded to the Weex instance.
 */
package com.bravitec.emro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.umeng.analytics.MobclickAgent;
import com.bravitec.emro.R;
import com.bravitec.emro.fragment.GoodsDetailFragment;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.PreferenceUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the Weex render listener in onCreate, so onViewCreated, onRenderSuccess,
 * onRefreshSuccess and onException below receive that instance's rendering events.
 */
public class GoodsDetailActivity extends BaseFragmentActivity implements IWXRenderListener {
    private FragmentManager fManager;

    private GoodsDetailFragment gdf;

    private LayoutInflater inflater;

    /**
     * Read from the intent extras in onCreate, so the launching intent must carry extras; the id
     * then goes to the fragment arguments, the Weex options and every Api call about this goods.
     */
    private String sellerGoodsId;

    //是否开启Weex页面
    private boolean isOpenWeex = false;

    /**
     * orderQuantity is the minimum amount and batchQuantity the step size used by the add-to-cart
     * dialog, together with goods_stock and measure for its labels; this class never assigns these
     * public fields, so they keep their defaults unless set from outside before the dialog opens.
     * batchQuantity is a divisor in the dialog's minus and plus handlers, so it must be non-zero
     * there.
     */
    public int orderQuantity;
    public int batchQuantity;
    public String goods_stock;
    public String measure;
    public String goods_phone;

    /**
     * Passed to requestPermissions by the call dialog and matched in onRequestPermissionsResult,
     * which places the call once the permission is granted.
     */
    public static final int CALL_PHONE_REQUEST_CODE = 12345;    // callPhone requestCode

    public RelativeLayout group_no_buy_layout;
    public LinearLayout group_buy_layout;
    private Button join_cart_button;
    private Button buyNowBtn;

    private RelativeLayout cart_layout, mes_layout;
    private LinearLayout phone_layout;
    private TextView mes_text;

    /**
     * The favorite label text doubles as the toggle state: the click handler compares it with "收藏"
     * to choose add or remove, and addFavorite, delFavorite and getIsFavorite each set it together
     * with the icon.
     */
    private View favoriteView;
    private TextView favoriteTxt;
    private ImageView favoriteImg;


    private FrameLayout mContainer;
    private WXSDKInstance mWXSDKInstance;

    /**
     * Script bundle that Weex renders when isOpenWeex is true; it is also passed to the page as
     * the "bundleUrl" option.
     */
    private static String mGoodsDetailUrl = "http://shop-api.example/mall/V2/weex/goods-detail.js";
    private View nativeViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        sellerGoodsId = getIntent().getExtras().getString("sellerGoodsId");
        nativeViewContainer = findViewById(R.id.native_view_container);

        mContainer = (FrameLayout) findViewById(R.id.goods_detail_weex_container);
        // The instance is created in both modes, so the lifecycle forwards below always have a
        // target once onCreate has run.
        mWXSDKInstance = new WXSDKInstance(this);
        mWXSDKInstance.registerRenderListener(this);

        inflater = LayoutInflater.from(this);
        fManager = getSupportFragmentManager();
        favoriteView = findViewById(R.id.collection_layout);
        favoriteImg = (ImageView) findViewById(R.id.collection_img);
        favoriteTxt = (TextView) findViewById(R.id.collection_txt);
        buyNowBtn = (Button) findViewById(R.id.buy_now_button);

        group_no_buy_layout = (RelativeLayout) findViewById(R.id.group_no_buy_layout);
        group_buy_layout = (LinearLayout) findViewById(R.id.group_buy_layout);
        phone_layout = (LinearLayout) findViewById(R.id.phone_layout);
        join_cart_button = (Button) findViewById(R.id.join_cart_button);
        cart_layout = (RelativeLayout) findViewById(R.id.cart_layout);
        mes_layout = (RelativeLayout) findViewById(R.id.mes_layout);
        mes_text = (TextView) findViewById(R.id.mes_text);



        ImageView back_btn = (ImageView) findViewById(R.id.topbar_btn_back_id);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only one container is made visible: Weex renders asynchronously and hands its view to
        // onViewCreated, while the native path loads the fragment and then wires the bottom bar
        // listeners.
        if (isOpenWeex) {
            Map<String, Object> options = new HashMap<>();
            options.put("bundleUrl", mGoodsDetailUrl);
            // The goods id reaches the Weex page as option "id".
            options.put("id", sellerGoodsId);

            mWXSDKInstance.renderByUrl("WXSample",
                    mGoodsDetailUrl,
                    options,
                    null,
                    WXRenderStrategy.APPEND_ASYNC);

            mContainer.setVisibility(View.VISIBLE);
        } else {
            nativeViewContainer.setVisibility(View.VISIBLE);
            init();
            setClick();
        }

    }


    /**
     * 监听
     */
    private void setClick() {
        // A user who is not logged in is sent to LoginActivity instead; the same check guards
        // buy-now, the cart icon and add-to-cart.
        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManager.getUserInfoManager().isLogin()) {
                    // The trimmed label "收藏" means the goods is not yet favorited, so add; any
                    // other label, such as "已收藏" set after a successful add, means remove.
                    if ("收藏".equals(favoriteTxt.getText().toString().trim())) {
                        addFavorite();
                    } else {
                        delFavorite();
                    }
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        buyNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManager.getUserInfoManager().isLogin()) {
                    buyNow();
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        cart_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManager.getUserInfoManager().isLogin()) {
                    Intent intent = new Intent(GoodsDetailActivity.this, CartActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        // Opens a full-width dialog pinned to the bottom; confirming dials
        // R.string.service_phone_number with ACTION_CALL, which needs the CALL_PHONE permission on
        // API 23 and later.
        phone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new AlertDialog.Builder(GoodsDetailActivity.this).create();
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.goods_phone_dialog, null);
                Button btn_yes = (Button) layout.findViewById(R.id.goods_yes_button);
                Button btn_no = (Button) layout.findViewById(R.id.goods_no_button);
                btn_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) dialog.dismiss();
                    }
                });
                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On API 23 and later without the permission only the request is made and
                        // the dialog stays open; the call is then placed by
                        // onRequestPermissionsResult if the user grants it.
                        if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(GoodsDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(GoodsDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUEST_CODE);

                        } else {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mContext.getString(R.string.service_phone_number)));
                            startActivity(intent);
                            if (dialog != null) dialog.dismiss();
                        }
                    }
                });
                // show() comes before setContentView because an AlertDialog builds its own content
                // while being shown, which would replace a layout set on its window earlier.
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(layout);
                window.setGravity(Gravity.BOTTOM);
                DisplayMetrics dm = getResources().getDisplayMetrics();
                WindowManager.LayoutParams p = window.getAttributes();
                // Width is set to the screen width in pixels so the bottom-aligned dialog spans
                // the display.
                p.width = dm.widthPixels;
                window.setAttributes(p);
            }
        });

        join_cart_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserInfoManager.getUserInfoManager().isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(GoodsDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // A plain Dialog, shown first and then given the inflated layout on its
                    // window, in the same order as the call dialog.
                    final Dialog dialog = new Dialog(GoodsDetailActivity.this);
                    dialog.show();
                    LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.join_cart_dialog, null);
                    TextView stock_text = (TextView) layout.findViewById(R.id.goods_dialog_stock);
                    stock_text.setText(goods_stock);
                    TextView orderQuantity_text = (TextView) layout.findViewById(R.id.orderQuantity_text);
                    orderQuantity_text.setText("起订量:" + orderQuantity + measure);
                    TextView batchQuantity_text = (TextView) layout.findViewById(R.id.batchQuantity_text);
                    batchQuantity_text.setText("批量:" + batchQuantity + measure);
                    final EditText goods_num_text = (EditText) layout.findViewById(R.id.goods_num_text);
                    // The quantity field starts at orderQuantity, the smallest amount the minus
                    // button allows.
                    goods_num_text.setText("" + orderQuantity);
                    goods_num_text.requestFocus();
                    Button cart_dialog_add_button = (Button) layout.findViewById(R.id.cart_dialog_add_button);
                    cart_dialog_add_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the typed amount as text with false as the last add_cart
                            // argument; buyNow passes true and uses the returned data as a cart
                            // id.
                            new Api(GoodsDetailActivity.this, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String result = response.body().string();
                                    try {
                                        final JSONObject resultObject = new JSONObject(result);
                                        // On code 0 the badge is refreshed through getCartNum and
                                        // the dialog is closed; any other code toasts the server's
                                        // "msg" and leaves the dialog open.
                                        if (resultObject.has("code") && resultObject.getInt("code") == 0) {
                                            getCartNum();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(GoodsDetailActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                                                    dialog.dismiss();

                                                }
                                            });
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        Toast.makeText(GoodsDetailActivity.this, resultObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                                    } catch (JSONException e) {
                                                    }
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                            }).add_cart(UserInfoManager.getUserInfoManager().getDealerId(), sellerGoodsId, goods_num_text.getText().toString().trim(), false);

                        }
                    });
                    ImageView goods_dialog_close = (ImageView) layout.findViewById(R.id.goods_dialog_close);
                    goods_dialog_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    ImageView sub_button = (ImageView) layout.findViewById(R.id.sub_button);
                    sub_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty field is first reset to orderQuantity, so the step below
                            // starts from the minimum.
                            String num = goods_num_text.getText().toString().trim();
                            if (num.length() < 1) {
                                num = "" + orderQuantity;
                                goods_num_text.setText("" + num);
                            }
                            // The text must parse as a long; a non-numeric entry makes parseLong
                            // throw.
                            long sub = Long.parseLong(num);
                            // The remainder of the distance above the minimum tells whether the
                            // amount sits on a batch step. With orderQuantity 10 and batchQuantity
                            // 5: 23 gives (23-10)%5 = 3 and drops to 20; 20 gives 0 and drops a
                            // whole batch to 15; 12 drops to 10; 10 would become 5, below the
                            // minimum, so the field keeps 10 and a toast shows.
                            long _cha = (sub - orderQuantity) % batchQuantity;
                            if (_cha == 0) {
                                sub -= batchQuantity;
                            } else {
                                sub -= _cha;
                            }
                            if (sub >= orderQuantity) {
                                goods_num_text.setText("" + sub);
                            } else {
                                Toast.makeText(GoodsDetailActivity.this, "数量小于起订量～", Toast.LENGTH_SHORT).show();
                            }
                            // The caret is moved to the end after every press so further typing
                            // appends to the number.
                            goods_num_text.setSelection(goods_num_text.getText().toString().trim().length());
                        }
                    });
                    ImageView add_button = (ImageView) layout.findViewById(R.id.add_button);
                    add_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String num = goods_num_text.getText().toString().trim();
                            // An empty field counts as 0 before stepping.
                            if (num.length() < 1) num = "0";
                            long sub = Long.parseLong(num);
                            // Java's remainder keeps the sign of (sub - orderQuantity), so amounts
                            // below the minimum give a negative _cha and are lifted to the
                            // minimum. With orderQuantity 10 and batchQuantity 5: 7 gives -3 and
                            // rises to 10; 23 gives 3 and rises by 5-3 to 25; 25 gives 0 and rises
                            // a full batch to 30.
                            long _cha = (sub - orderQuantity) % batchQuantity;
                            if (_cha == 0) {
                                sub += batchQuantity;
                            } else {
                                if (_cha < 0) {
                                    sub -= _cha;
                                } else {
                                    sub += batchQuantity - _cha;
                                }

                            }
                            goods_num_text.setText("" + sub);
                            goods_num_text.setSelection(goods_num_text.getText().toString().trim().length());
                        }
                    });
                    Window window = dialog.getWindow();
                    window.setContentView(layout);
                    window.setGravity(Gravity.BOTTOM);
                    // Zero decor padding and a transparent background let the layout itself reach
                    // the screen edges; the width is then set to the full screen width.
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    WindowManager.LayoutParams p = window.getAttributes();
                    p.width = dm.widthPixels;
                    window.setAttributes(p);
                }
            }
        });
    }

    /**
     * Adds orderQuantity of this goods with the last add_cart flag true. On code 0 the reply's
     * "data" string is taken as a cart id and handed to goBalance; any other code toasts "购买失败" on
     * the UI thread, as does a network failure.
     */
    private void buyNow() {
        new Api(this, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YDToast.toastShort("购买失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogApi.DebugLog("test", "result====" + result);
                try {
                    final JSONObject resultObject = new JSONObject(result);
                    if (resultObject.has("code") && resultObject.getInt("code") == 0) {
                        // goBalance only builds and starts another request and touches no view, so
                        // it is called straight from this callback without runOnUiThread.
                        goBalance(resultObject.getString("data"));
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                YDToast.toastShort("购买失败");
                            }
                        });
                    }
                } catch (JSONException e) {
                }

            }
        }).add_cart(UserInfoManager.getUserInfoManager().getDealerId(), sellerGoodsId, orderQuantity + "", true);
    }

    /**
     * Calls go_to_balance for the cart id and, on any response whatever its content, opens
     * ConfirmOrderWeexActivity with the id under "ids"; a failed request opens nothing.
     */
    private void goBalance(final String cartId) {
        Api api = new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogApi.DebugLog("test", "result====" + result);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, ConfirmOrderWeexActivity.class);
                        intent.putExtra("ids", cartId);
                        mContext.startActivity(intent);
                    }
                });
            }

        });
        api.go_to_balance(UserInfoManager.getUserInfoManager().getDealerId(), cartId, "");
    }

    /**
     * 加入收藏
     */
    private void addFavorite() {
        // Success switches icon and label to the favorited state, which the click handler reads on
        // the next tap; a reply with another code leaves both unchanged without a message, while a
        // network failure toasts "收藏失败".
        Api api = new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YDToast.toastShort("收藏失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                LogApi.DebugLog("test", "================= " + result);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            JSONObject jo = new JSONObject(result);
                            if (jo.has("code") && jo.getInt("code") == 0) {
                                YDToast.toastShort("收藏成功");
                                favoriteImg.setImageResource(R.drawable.collection_yes);
                                favoriteTxt.setText("已收藏");
                            }
                        } catch (JSONException e) {
                        }
                    }
                });

            }

        });
        api.addFavorite(getDealerId(), sellerGoodsId);
    }

    /**
     * 取消收藏
     */
    private void delFavorite() {
        // Mirror of addFavorite: success restores the "收藏" label and icon so that the next tap
        // adds the favorite again.
        Api api = new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YDToast.toastShort("取消收藏失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                LogApi.DebugLog("test", "================= " + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jo = new JSONObject(result);
                            if (jo.has("code") && jo.getInt("code") == 0) {
                                YDToast.toastShort("取消收藏成功");
                                favoriteImg.setImageResource(R.drawable.collection_no);
                                favoriteTxt.setText("收藏");
                            }
                        } catch (JSONException e) {
                        }
                    }
                });

            }

        });
        api.delFavorite(getDealerId(), sellerGoodsId);
    }

    /**
     * Syncs the toggle with the server on each resume: "data" 0 means not favorited and any other
     * integer means favorited; a failed request or another code keeps the current display.
     */
    private void getIsFavorite() {
        Api api = new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                LogApi.DebugLog("test", "================= " + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jo = new JSONObject(result);
                            if (jo.has("code") && jo.getInt("code") == 0) {
                                if (jo.getInt("data") == 0) {
                                    favoriteImg.setImageResource(R.drawable.collection_no);
                                    favoriteTxt.setText("收藏");
                                } else {
                                    favoriteImg.setImageResource(R.drawable.collection_yes);
                                    favoriteTxt.setText("已收藏");
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                });

            }

        });
        api.get_is_favorite(getDealerId(), sellerGoodsId);
    }

    /**
     * Counts units, not lines, by summing "num" over every goodsList of every entry in "data". For
     * example, entries holding 3 and 120 units give 123, shown as "99+" while 123 is saved under
     * "cartNum"; a total of 0 hides the badge and stores 0. Parsing runs in the callback, and only
     * the view update is posted to the UI thread.
     */
    private void getCartNum() {
        Api api = new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String cart_responseInfo = response.body().string();
                LogApi.DebugLog("test", "cart_responseInfo = " + cart_responseInfo);
                try {
                    JSONObject jo = new JSONObject(cart_responseInfo);
                    if (jo.has("code") && jo.getInt("code") == 0) {
                        JSONArray data_cart = jo.getJSONArray("data");
                        int cart_arrlength = data_cart.length();
                        int total = 0;
                        for (int i = 0; i < cart_arrlength; i++) {
                            JSONObject object = data_cart.getJSONObject(i);
                            JSONArray goodsList = object.getJSONArray("goodsList");
                            int goods_arrlength = goodsList.length();
                            for (int j = 0; j < goods_arrlength; j++) {
                                JSONObject goods = goodsList.getJSONObject(j);
                                total += goods.getInt("num");
                            }
                        }
                        final int num = total;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (num > 0) {
                                    mes_layout.setVisibility(View.VISIBLE);
                                    mes_text.setText(num + "");
                                    // The text is first set to the number and then replaced by
                                    // "99+" above 99; the stored preference keeps the exact total.
                                    if (num > 99) {
                                        mes_text.setText("99+");
                                    }
                                    PreferenceUtil.putInt("cartNum", num);
                                } else {
                                    mes_layout.setVisibility(View.GONE);
                                    PreferenceUtil.putInt("cartNum", 0);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                }
            }
        });
        api.get_cart_list(UserInfoManager.getUserInfoManager().getDealerId());
    }

    /**
     * Called only from onCreate on the native path, before setClick.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        FragmentTransaction ft = fManager.beginTransaction();
        // The fragment is added only once and carries the goods id under "id". A later call just
        // shows the existing one, also the one restored after recreation.
        if (gdf == null) {
            gdf = (GoodsDetailFragment) fManager.findFragmentById(R.id.content);
        }
        if (gdf == null) {
            gdf = new GoodsDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", sellerGoodsId);
            gdf.setArguments(bundle);
            ft.add(R.id.content, gdf);
        } else {
            ft.show(gdf);
        }
        ft.commit();
    }


    /**
     * Only CALL_PHONE_REQUEST_CODE is handled. A grant places the same call as the dialog's
     * confirm button, after checking the permission again and requesting it once more if it is
     * still missing; a denial or an empty result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CALL_PHONE_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUEST_CODE);
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mContext.getString(R.string.service_phone_number)));
                    startActivity(intent);
                }
                return;
            }
        }
    }


    /**
     * Each lifecycle step from here to onDestroy is forwarded to the Weex instance so the rendered
     * page follows the activity state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
        //统计时长
        MobclickAgent.onResume(this);
        // Guests skip the refresh, so badge and favorite label keep their previous state; a
        // logged-in user in native mode gets both fetched again on every resume, including on
        // return from LoginActivity.
        if (!UserInfoManager.getUserInfoManager().isLogin())
            return;

        if (!isOpenWeex) {
            getCartNum();
            getIsFavorite();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
        // Paired with MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {

        // A View can have only one parent, so the rendered view is detached from any previous
        // parent before being added to mContainer; addView would otherwise throw
        // IllegalStateException.
        if (view.getParent() != null && view != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
        mContainer.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Render errors are only logged; nothing is shown to the user and the native layout does
        // not take over.
        LogApi.DebugLog("test", "errCode==:" + errCode + "msg==:" + msg);
    }
}
