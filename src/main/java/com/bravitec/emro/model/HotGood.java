package com.bravitec.emro.model;

/**
 * Hot goods of the price-lookup page.
 */
public class HotGood {
    /**
     * This class carries no id, so rows cannot be told apart by key.
     */
    private String title;
    private String image;
    private String model;
    private String buyNo;
    /**
     * marketPrice and packageNum are text as sent, so parse them before arithmetic.
     */
    private String marketPrice;
    private String measure;
    private String packageNum;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBuyNo() {
        return buyNo;
    }

    public void setBuyNo(String buyNo) {
        this.buyNo = buyNo;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public String getPackageNum() {
        return packageNum;
    }

    public void setPackageNum(String packageNum) {
        this.packageNum = packageNum;
    }
}
