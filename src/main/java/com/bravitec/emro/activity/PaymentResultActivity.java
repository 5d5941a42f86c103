/*
 * Shows the outcome of a payment: pay type, order id and paid amount all come from the launching
 * Intent's extras. Three listeners then steer the user on from here. The title back button and the
 * hardware back key finish this screen and return to MainActivity, while "see order" opens
 * OrderDetailActivity for the same order id.
 */
package com.bravitec.emro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.util.LogApi;

import java.text.DecimalFormat;

public class PaymentResultActivity extends BaseActivity {
    private String orderId;
    private String amount;
    private TextView pr_id_text;
    private TextView pr_payAmount_text;
    private TextView pr_see_order_text;
    private TextView pr_gohome_text;
    /**
     * Only payAmount is displayed; amount is just logged.
     */
    private String payAmount;
    private TextView payTypeTxt;
    private String payType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_result);
        Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString("orderId");
        amount = bundle.getString("amount");
        payAmount = bundle.getString("payAmount");
        payType = bundle.getString("payType");
        bundle.getString("actualPrice");
        LogApi.DebugLog("test", "payAmount = "+payAmount+"====amount===" + amount);
        // Always at least one integer digit and exactly two decimals, so 12.5 prints as "12.50"
        // and 0.5 as "0.50".
        DecimalFormat df = new DecimalFormat("######0.00");

        initTitleName("支付结果");
        initTitleBackView(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
                // FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing
                // MainActivity instead of adding a second copy.
                Intent gohome_intent = new Intent(PaymentResultActivity.this, MainActivity.class);
                gohome_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(gohome_intent);
            }
        });
        payTypeTxt = (TextView) findViewById(R.id.pay_type_txt);
        payTypeTxt.setText(payType);
        pr_id_text = (TextView) findViewById(R.id.pr_id_text);
        pr_id_text.setText(orderId);
        pr_payAmount_text = (TextView) findViewById(R.id.pr_payAmount_text);
        // parseDouble throws if the payAmount extra is missing or not numeric, so the caller must
        // pass a number string.
        pr_payAmount_text.setText("¥" + df.format(Double.parseDouble(payAmount)));
        pr_see_order_text = (TextView) findViewById(R.id.pr_see_order_text);
        pr_see_order_text.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                // The detail screen reads the id under "order_id", not "orderId"; this screen
                // stays open underneath.
                intent.putExtra("order_id", orderId);
                startActivity(intent);
            }
        });
        pr_gohome_text = (TextView) findViewById(R.id.pr_gohome_text);
        pr_gohome_text.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Unlike the back paths this does not call finish; CLEAR_TOP still removes this
                // screen when MainActivity lies below it in the task.
                Intent intent = new Intent(PaymentResultActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    //捡测键盘事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first press of a held key acts, and returning true
        // stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            Intent intent = new Intent(PaymentResultActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
