package com.bravitec.emro.model;

/**
 * Cart row; field names are the server keys. ischeck is a local selection flag.
 */
public class CartItem {
    private String id;
    private String sellerGoodsId;
    private String goodsName;
    private String image;
    /**
     * Count and price stay as the text the server sends, so parse them before any arithmetic.
     */
    private String num;
    private String salePrice;
    /**
     * batchQuantity and orderQuantity are ints and stay 0 when the key is absent.
     */
    private int batchQuantity;
    private int orderQuantity;
    /**
     * Local selection flag, not a server key. Each new or parsed row starts unselected.
     */
    private boolean ischeck;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public int getBatchQuantity() {
        return batchQuantity;
    }

    public void setBatchQuantity(int batchQuantity) {
        this.batchQuantity = batchQuantity;
    }

    public int getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(int orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public boolean ischeck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
