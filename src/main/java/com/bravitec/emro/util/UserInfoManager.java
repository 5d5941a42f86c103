package com.bravitec.emro.util;

/**
 * 内存中的登录用户信息，由 MainActivity/LoginActivity 从 PreferenceUtil 填充
 */
public class UserInfoManager {

    private static UserInfoManager userInfoManager;

    /**
     * Memory only: lost when the process ends, so it has to be filled again from PreferenceUtil.
     */
    private boolean isLogin;
    /**
     * Strings start as "" and clearData resets them to ""; the setters store whatever they are
     * given, null included.
     */
    private String userName = "";
    private String dealerId = "";
    private String dealerName = "";
    private String checkStatus = "";
    private String phone = "";
    private int cartNum;

    // 微信支付信息，支付前设置，WXPayEntryActivity 读取
    private String wxPayAppId = "";
    /**
     * Set before a payment and read later by another screen; they live until clearData.
     */
    private String orderId = "";
    private String amount = "";
    private String payAmount = "";
    private String payType = "";
    private String balanceDeduction = "";
    private String from = "";

    private UserInfoManager() {
    }

    /**
     * Created on first use; synchronized so two threads can't each create an instance.
     */
    public static synchronized UserInfoManager getUserInfoManager() {
        if (userInfoManager == null) {
            userInfoManager = new UserInfoManager();
        }
        return userInfoManager;
    }

    /**
     * 退出登录时清空
     */
    public void clearData() {
        // Resets every field to its start value, the payment info included.
        isLogin = false;
        userName = "";
        dealerId = "";
        dealerName = "";
        checkStatus = "";
        phone = "";
        cartNum = 0;
        wxPayAppId = "";
        orderId = "";
        amount = "";
        payAmount = "";
        payType = "";
        balanceDeduction = "";
        from = "";
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCartNum(int cartNum) {
        this.cartNum = cartNum;
    }

    public String getWxPayAppId() {
        return wxPayAppId;
    }

    public void setWxPayAppId(String wxPayAppId) {
        this.wxPayAppId = wxPayAppId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getBalanceDeduction() {
        return balanceDeduction;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
