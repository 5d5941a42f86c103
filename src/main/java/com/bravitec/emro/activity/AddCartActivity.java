package com.bravitec.emro.activity;

import android.graphics.Color;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravitec.emro.R;
import com.bravitec.emro.weex.BaseWeexActivity;

import java.util.Map;

/**
 * Screen that renders the "add-cart" Weex bundle, passing it the goods JSON and a set of boolean
 * flags read from the launching intent.
 */
public class AddCartActivity extends BaseWeexActivity {

    private RelativeLayout weexRootView;

    private String goodsJson;
    private String paramJson;
    private boolean isForList;
    private boolean isForCart;

    private boolean isGroupon;



    private boolean isForCollection;
    private boolean isForHistory;
    
    @Override
    protected void initView() {


        weexRootView = (RelativeLayout) this.findViewById(R.id.weex_root_view);
        weexRootView.setBackgroundColor(Color.parseColor("#00ffffff"));
        goodsJson = this.getIntent().getStringExtra("goods");
        paramJson = this.getIntent().getStringExtra("params");

        // A null or unparsable "params" extra leaves jsonObject null, so every flag keeps its
        // default of false.
        JSONObject jsonObject = JSON.parseObject(paramJson);

        if(jsonObject!=null){
            if(jsonObject.containsKey("isForList")){
                isForList = jsonObject.getBoolean("isForList");
            }
            
            if(jsonObject.containsKey("isForCart")){
                isForCart = jsonObject.getBoolean("isForCart");
            }

            if(jsonObject.containsKey("isGroupon")){
                isGroupon = jsonObject.getBoolean("isGroupon");
                
            }
            
            if(jsonObject.containsKey("isForCollection")){
                isForCollection = jsonObject.getBoolean("isForCollection");
            }
            
            if(jsonObject.containsKey("isForHistory")){
                isForHistory = jsonObject.getBoolean("isForHistory");
            }
            
        }
        // All five flags are always put into conditions, even when absent from params, so the
        // script can read each key without a presence check.
        conditions = new JSONObject();

        conditions.put("isForList",isForList);
        conditions.put("isGroupon",isGroupon);
        conditions.put("isForCollection",isForCollection);
        conditions.put("isForHistory",isForHistory);
        conditions.put("isForCart",isForCart);
    }
    JSONObject conditions ;
    @Override
    protected void getDifferentialOptions(Map<String,Object> options){
        // goodsJson is parsed on every call; a missing "goods" extra yields a null "goods" option.
        options.put("goods",JSON.parseObject(goodsJson));
        options.put("conditions",conditions);


    }

    @Override
    protected String getJsName() {
        return "add-cart";
    }
}
