/*
 * String constants used as broadcast action names and keys between pages. Of these,
 * BaseWeexFragment registers its local receiver for LoginCallback.
 */
package com.bravitec.emro.weex;

/**
 * Description: This is BroadcastFilter
 */
public class BroadcastFilter {
    /**
     * Receivers match on the raw string value, so two constants with the same value could not be
     * told apart; each value must stay unique.
     */
    public static final String HomePageFilter="home_page_filter";
    public static final String LoginFilter="login_page_broadcast";
    public static final String SelectAddressFilter="select_address_page_broadcast";
    public static final String SelectAddressForZengPin="select_address_for_zengping";
    public static final String  UpdateCouponFilter="update_coupon_broadcast";
    public static final  String RegisterFilter="register_page_broadcast";
    public static final  String PayFilter="pay_page_broadcast";
    public static final  String GoodsDetailFilter="goods_detail_page_broadcast";
    public static final String UpdateCartNum="update_cart_num";
    public static final String SelectInvoiceFilter = "select_Invoice_page_broadcast";
    public static final String SelectCouponForOrder = "do_select_coupon_broadcast";
    public static final String DoSelectAddress = "DoSelectAddress";
    public static final String DoSelectInvoice = "DoSelectInvoice";
    public static final String CallPhone = "call_phone";
    public static final String UpdateApp= "update_app";
    //清空数据的广播
    public static final String ClearInput= "clean_input";
    /**
     * Action handled by BaseWeexFragment's LocalReceiver; its intent carries a "login_type" extra
     * set to "login" or "loginOut".
     */
    public static final String LoginCallback= "Login_Action";
    //设置密码的广播
    public static final String SetPasswordBroadcast="set_password_broadcast";
    //前往地图进行地址选择
    public static final String GotoMap="go2map";
    public static final String HelpPhoneFilter="help_phone";
    public static final String HelpDetailPhoneFilter="help_detail_phone";
    //分享购物车的广播key
    public static final String ShareCart="share_cart_broadcast";



}
