/*
 * Carries one entry of a home-page floor, used for both goods and adverts: goods fields (name, buy
 * number, market and sale prices, model, image, seller goods id), a layout type, a nested brand
 * list, and left, right and mobile image, link and brief fields. No method computes anything;
 * every member is a field or its getter or setter, so which fields are filled depends on how the
 * object is used. Fields are declared between the accessors, out of order, which has no effect in
 * Java.
 */
package com.bravitec.emro.model;

import java.util.List;

public class HomeFloorItemEntity {

    private String id;
    /**
     * 商品名称
     */
    private String goodsName;
    private String buyNo;
    /**
     * 市场价
     */
    private double marketPrice;
    /**
     * 销售价
     */
    private double salePrice;
    /**
     * Null until set, like every reference field in this class.
     */
    private List<Brands> homeFloorBrands;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Plain int that stays 0 until set; this class defines no constants for its values.
     */
    private int layoutType;

    public List<Brands> getHomeFloorBrands() {
        return homeFloorBrands;
    }

    public void setHomeFloorBrands(List<Brands> homeFloorBrands) {
        this.homeFloorBrands = homeFloorBrands;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSellerGoodsId() {
        return sellerGoodsId;
    }

    public void setSellerGoodsId(String sellerGoodsId) {
        this.sellerGoodsId = sellerGoodsId;
    }

    private String model;
    private String image;
    private String sellerGoodsId;


    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getBuyNo() {
        return buyNo;
    }

    public void setBuyNo(String buyNo) {
        this.buyNo = buyNo;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The left, right and mobile slots each have an image, a URL and a brief; the mobile slot also
     * has an int status.
     */
    private String leftImg;

    public String getLeftImg() {
        return leftImg;
    }

    public void setLeftImg(String leftImg) {
        this.leftImg = leftImg;
    }

    public String getLeftUrl() {
        return leftUrl;
    }

    public void setLeftUrl(String leftUrl) {
        this.leftUrl = leftUrl;
    }

    public String getRightImg() {
        return rightImg;
    }

    public void setRightImg(String rightImg) {
        this.rightImg = rightImg;
    }

    public String getRightUrl() {
        return rightUrl;
    }

    public void setRightUrl(String rightUrl) {
        this.rightUrl = rightUrl;
    }

    public String getMobilImg() {
        return mobilImg;
    }

    public void setMobilImg(String mobilImg) {
        this.mobilImg = mobilImg;
    }

    public String getMobilUrl() {
        return mobilUrl;
    }

    public void setMobilUrl(String mobilUrl) {
        this.mobilUrl = mobilUrl;
    }


    public int getMobilStatus() {
        return mobilStatus;
    }

    public void setMobilStatus(int mobilStatus) {
        this.mobilStatus = mobilStatus;
    }

    private String leftUrl;
    private String rightImg;
    private String rightUrl;
    private String mobilImg;
    private String mobilUrl;
    /**
     * Defaults to 0 when never set, since an int field cannot be null.
     */
    private int mobilStatus;

    private String leftBrief;
    private String rightBrief;
    private String mobilBrief;

    public String getLeftBrief() {
        return leftBrief;
    }

    public void setLeftBrief(String leftBrief) {
        this.leftBrief = leftBrief;
    }

    public String getRightBrief() {
        return rightBrief;
    }

    public void setRightBrief(String rightBrief) {
        this.rightBrief = rightBrief;
    }

    public String getMobilBrief() {
        return mobilBrief;
    }

    public void setMobilBrief(String mobilBrief) {
        this.mobilBrief = mobilBrief;
    }


}
