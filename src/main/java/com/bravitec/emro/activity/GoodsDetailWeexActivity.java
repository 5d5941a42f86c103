package com.bravitec.emro.activity;

import com.bravitec.emro.weex.BaseWeexActivity;

import java.util.Map;

/**
 * 商品详情
 */
public class GoodsDetailWeexActivity extends BaseWeexActivity {
    private String sellerGoodsId;

    @Override
    protected void initView() {
        // Goods lists and favourites pass the id as the "sellerGoodsId" extra.
        sellerGoodsId = getIntent().getStringExtra("sellerGoodsId");
    }

    @Override
    protected String getJsName() {
        return "goods-detail";
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        // The goods-detail script reads the id as "id", as GoodsDetailActivity's Weex mode passes it.
        options.put("id", sellerGoodsId);
        // The same id goes under both keys; both are null when the extra is missing.
        options.put("sellerGoodsId", sellerGoodsId);
    }
}
