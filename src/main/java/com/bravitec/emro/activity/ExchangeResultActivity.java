/*
 * Displays the outcome of an exchange from two string extras, "id" and "pay_score", and offers
 * three ways out. The back arrow and the exchange-again text just finish this screen, while the
 * home text returns to MainActivity. The extras are read once in onCreate and written straight
 * into two text views.
 */
package com.bravitec.emro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;

/**
 * 兑换结果
 */
public class ExchangeResultActivity extends BaseActivity {
    private TextView exchange_goods_all_score_text;
    private TextView exchange_goods_score_text;
    private TextView exchange_again_text;
    private TextView exchange_tohome_text;
    private ImageView topbar_btn_back_id;

    /**
     * Both remain null when the intent carries no extras.
     */
    private String id;
    private String pay_score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_result);

        TextView topbarTitle = (TextView) findViewById(R.id.topbar_title);
        topbarTitle.setText("兑换结果");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            pay_score = bundle.getString("pay_score");
        }

        topbar_btn_back_id = (ImageView) findViewById(R.id.topbar_btn_back_id);
        topbar_btn_back_id.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        exchange_goods_all_score_text = (TextView) findViewById(R.id.exchange_goods_all_score_text);
        // The id extra is shown exactly as received.
        exchange_goods_all_score_text.setText(id);
        exchange_goods_score_text = (TextView) findViewById(R.id.exchange_goods_score_text);
        // Appends the 积分 suffix to the received value, so "200" is displayed as "200积分".
        exchange_goods_score_text.setText(pay_score + "积分");
        exchange_again_text = (TextView) findViewById(R.id.exchange_again_text);
        exchange_again_text.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Finishing returns to whichever screen started this one.
                finish();
            }
        });
        exchange_tohome_text = (TextView) findViewById(R.id.exchange_tohome_text);
        exchange_tohome_text.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(ExchangeResultActivity.this, MainActivity.class);
                // CLEAR_TOP finishes any activities above an existing MainActivity in the task and
                // brings it forward, and finish() then closes this screen as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

}
