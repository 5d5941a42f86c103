package com.bravitec.emro.model;

import java.util.List;

/**
 * Home floor of /index/floorGoods (keys name, goods, adver).
 */
public class HomeFloorEntity {
    private String name;
    /**
     * goods and adver stay null when the keys are absent, so check them before iterating.
     */
    private List<GoodsListItem> goods;
    private List<AdvEntity> adver;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GoodsListItem> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsListItem> goods) {
        this.goods = goods;
    }

    public List<AdvEntity> getAdver() {
        return adver;
    }

    public void setAdver(List<AdvEntity> adver) {
        this.adver = adver;
    }
}
