package com.bravitec.emro.model;

/**
 * Goods row of lists, banners and favourites; field names are the server keys.
 * favoriteSelect is a local flag. Serialised by getters with fastjson for the add-cart page.
 */
public class GoodsListItem {
    /**
     * id, goodsId and sellerGoodsId are three separate server keys, each kept as text.
     */
    private String id;
    private String goodsId;
    private String sellerGoodsId;
    private String goodsName;
    private String title;
    private String model;
    private String buyNo;
    private String measure;
    private String convertUnit;
    private String image;
    /**
     * The field name gives the accessors getmImage and setmImage. Since fastjson reads getters,
     * renaming them changes the key written for the add-cart page.
     */
    private String mImage;
    private String targetUrl;
    private String salePrice;
    private String marketPrice;
    /**
     * convertSalePrice is a double while salePrice and marketPrice are text, so keep each in the
     * form it is sent.
     */
    private double convertSalePrice;
    private String stock;
    /**
     * orderQuantity and batchQuantity are ints, so an absent key leaves 0.
     */
    private int orderQuantity;
    private int batchQuantity;
    /**
     * isZc and isConvertShow are ints while the other is-fields are strings, so compare each in
     * its own type.
     */
    private int isZc;
    private int isConvertShow;
    private String isSale;
    private String isRebates;
    private String isFullcut;
    private String isFullgive;
    private String isBean;
    /**
     * The boolean getters use the is-prefix, so fastjson writes these as showCouponIco and
     * showFullGiveIco.
     */
    private boolean showCouponIco;
    private boolean showFullGiveIco;
    /**
     * Local selection flag of the favourites list. Because it has a getter, it is also serialised
     * for the add-cart page.
     */
    private boolean favoriteSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getSellerGoodsId() {
        return sellerGoodsId;
    }

    public void setSellerGoodsId(String sellerGoodsId) {
        this.sellerGoodsId = sellerGoodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public String getConvertUnit() {
        return convertUnit;
    }

    public void setConvertUnit(String convertUnit) {
        this.convertUnit = convertUnit;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getmImage() {
        return mImage;
    }

    public void setmImage(String mImage) {
        this.mImage = mImage;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public double getConvertSalePrice() {
        return convertSalePrice;
    }

    public void setConvertSalePrice(double convertSalePrice) {
        this.convertSalePrice = convertSalePrice;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public int getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(int orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public int getBatchQuantity() {
        return batchQuantity;
    }

    public void setBatchQuantity(int batchQuantity) {
        this.batchQuantity = batchQuantity;
    }

    public int getIsZc() {
        return isZc;
    }

    public void setIsZc(int isZc) {
        this.isZc = isZc;
    }

    public int getIsConvertShow() {
        return isConvertShow;
    }

    public void setIsConvertShow(int isConvertShow) {
        this.isConvertShow = isConvertShow;
    }

    public String getIsSale() {
        return isSale;
    }

    public void setIsSale(String isSale) {
        this.isSale = isSale;
    }

    public String getIsRebates() {
        return isRebates;
    }

    public void setIsRebates(String isRebates) {
        this.isRebates = isRebates;
    }

    public String getIsFullcut() {
        return isFullcut;
    }

    public void setIsFullcut(String isFullcut) {
        this.isFullcut = isFullcut;
    }

    public String getIsFullgive() {
        return isFullgive;
    }

    public void setIsFullgive(String isFullgive) {
        this.isFullgive = isFullgive;
    }

    public String getIsBean() {
        return isBean;
    }

    public void setIsBean(String isBean) {
        this.isBean = isBean;
    }

    public boolean isShowCouponIco() {
        return showCouponIco;
    }

    public void setShowCouponIco(boolean showCouponIco) {
        this.showCouponIco = showCouponIco;
    }

    public boolean isShowFullGiveIco() {
        return showFullGiveIco;
    }

    public void setShowFullGiveIco(boolean showFullGiveIco) {
        this.showFullGiveIco = showFullGiveIco;
    }

    public boolean isFavoriteSelect() {
        return favoriteSelect;
    }

    public void setFavoriteSelect(boolean favoriteSelect) {
        this.favoriteSelect = favoriteSelect;
    }
}
