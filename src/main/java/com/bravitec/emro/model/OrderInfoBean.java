package com.bravitec.emro.model;

import java.util.List;

/**
 * Order row of the order list, filled by hand. status is numeric text.
 */
public class OrderInfoBean {
    private String orderId;
    private String companyName;
    /**
     * payAmount is text, so parse it before any sum.
     */
    private String payAmount;
    /**
     * status is numeric text. Compare it with equals or after parsing, never with ==.
     */
    private String status;
    private List<OrderItemInfoBean> goods;
    /**
     * goodNum is stored on its own and is not derived from goods, so it need not equal
     * goods.size().
     */
    private int goodNum;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<OrderItemInfoBean> getGoods() {
        return goods;
    }

    public void setGoods(List<OrderItemInfoBean> goods) {
        this.goods = goods;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }
}
