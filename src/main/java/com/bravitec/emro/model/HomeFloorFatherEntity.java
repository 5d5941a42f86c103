/*
 * Describes one home-page floor: its id, name and background colour string plus four child lists
 * of categories, brands, goods and adverts. Goods and adverts share the HomeFloorItemEntity type,
 * so the list an entry sits in, not its type, tells them apart. Every list is stored and returned
 * as given and stays null until set.
 */
package com.bravitec.emro.model;

import java.util.List;

public class HomeFloorFatherEntity {


    private String id;
    /**
     * 楼层名称
     */
    private String floorName;
    /**
     * 楼层背景颜色
     */
    private String backgroundColor;
    private List<HomeCategoryEntity> homeFloorCates;
    /**
     * Holds Brands entries, the same element type HomeFloorItemEntity uses for its own brand list.
     */
    private List<Brands> homeFloorBrands;
    private List<HomeFloorItemEntity> homeFloorGoods;
    private List<HomeFloorItemEntity> homeFloorAdvers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Stores the string as given; no parsing or format check happens here.
     */
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public List<HomeCategoryEntity> getHomeFloorCates() {
        return homeFloorCates;
    }

    public void setHomeFloorCates(List<HomeCategoryEntity> homeFloorCates) {
        this.homeFloorCates = homeFloorCates;
    }

    public List<Brands> getHomeFloorBrands() {
        return homeFloorBrands;
    }

    public void setHomeFloorBrands(List<Brands> homeFloorBrands) {
        this.homeFloorBrands = homeFloorBrands;
    }

    public List<HomeFloorItemEntity> getHomeFloorGoods() {
        return homeFloorGoods;
    }

    public void setHomeFloorGoods(List<HomeFloorItemEntity> homeFloorGoods) {
        this.homeFloorGoods = homeFloorGoods;
    }

    public List<HomeFloorItemEntity> getHomeFloorAdvers() {
        return homeFloorAdvers;
    }

    public void setHomeFloorAdvers(List<HomeFloorItemEntity> homeFloorAdvers) {
        this.homeFloorAdvers = homeFloorAdvers;
    }
}
