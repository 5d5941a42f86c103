/*
 * Holds one invoice profile: title and title type, taxpayer number, registered address, phone,
 * bank and account, content, and the recipient's name, mobile and province, city, area and
 * address, with a default flag. It implements Serializable, so it can be passed where a
 * Serializable is required. Two fields, type and isSelected, are outside the full constructor and
 * keep their defaults, 0 and false, unless set through their setters.
 */
package com.bravitec.emro.model;

import java.io.Serializable;

public class InvoiceInfo implements Serializable {

    private String recvCity;

    private String regTelphone;
    private String regAddress;
    private String taxpayeRno;
    private String id;
    private String recvArea;
    private String recvMobile;
    /**
     * Stored as a String, separate from the int type field below; this class never links the two.
     */
    private String invType;
    /**
     * A String, not a boolean, so the default marker is whatever text is stored.
     */
    private String isDefault;
    private String recvName;
    private String invContent;
    private String invTitle;
    private String bank;
    private String recvAddress;
    private String bankAccount;
    private String recvProvince;
    /**
     * Settable only through setInvTitleType; the full constructor does not take it.
     */
    private String invTitleType;
    /**
     * Defaults to 0 and changes only through setType; neither constructor takes it.
     */
    private int type = 0;
    /**
     * Not a constructor argument, so every new instance starts unselected until setSelected(true).
     */
    private boolean isSelected;

    /**
     * Leaves every field null except type (0) and isSelected (false), for filling through setters.
     */
    public InvoiceInfo() {

    }

    /**
     * Sets sixteen string fields by position; every parameter is a String, so swapping two
     * arguments still compiles. invTitleType, type and isSelected are not covered and keep their
     * defaults.
     */
    public InvoiceInfo(String recvCity, String regTelphone, String regAddress, String taxpayeRno, String id, String recvArea, String recvMobile, String invType, String isDefault, String recvName, String invContent, String invTitle, String bank, String recvAddress, String bankAccount, String recvProvince) {
        this.recvCity = recvCity;
        this.regTelphone = regTelphone;
        this.regAddress = regAddress;
        this.taxpayeRno = taxpayeRno;
        this.id = id;
        this.recvArea = recvArea;
        this.recvMobile = recvMobile;
        this.invType = invType;
        this.isDefault = isDefault;
        this.recvName = recvName;
        this.invContent = invContent;
        this.invTitle = invTitle;
        this.bank = bank;
        this.recvAddress = recvAddress;
        this.bankAccount = bankAccount;
        this.recvProvince = recvProvince;
    }

    public String getRecvCity() {
        return recvCity;
    }

    public void setRecvCity(String recvCity) {
        this.recvCity = recvCity;
    }

    public String getRegTelphone() {
        return regTelphone;
    }

    public void setRegTelphone(String regTelphone) {
        this.regTelphone = regTelphone;
    }

    public String getRegAddress() {
        return regAddress;
    }

    public void setRegAddress(String regAddress) {
        this.regAddress = regAddress;
    }

    public String getTaxpayeRno() {
        return taxpayeRno;
    }

    public void setTaxpayeRno(String taxpayeRno) {
        this.taxpayeRno = taxpayeRno;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecvArea() {
        return recvArea;
    }

    public void setRecvArea(String recvArea) {
        this.recvArea = recvArea;
    }

    public String getRecvMobile() {
        return recvMobile;
    }

    public void setRecvMobile(String recvMobile) {
        this.recvMobile = recvMobile;
    }

    public String getInvType() {
        return invType;
    }

    public void setInvType(String invType) {
        this.invType = invType;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getRecvName() {
        return recvName;
    }

    public void setRecvName(String recvName) {
        this.recvName = recvName;
    }

    public String getInvContent() {
        return invContent;
    }

    public void setInvContent(String invContent) {
        this.invContent = invContent;
    }

    public String getInvTitle() {
        return invTitle;
    }

    public void setInvTitle(String invTitle) {
        this.invTitle = invTitle;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getRecvAddress() {
        return recvAddress;
    }

    public void setRecvAddress(String recvAddress) {
        this.recvAddress = recvAddress;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getRecvProvince() {
        return recvProvince;
    }

    public void setRecvProvince(String recvProvince) {
        this.recvProvince = recvProvince;
    }

    public String getInvTitleType() {
        return invTitleType;
    }

    public void setInvTitleType(String invTitleType) {
        this.invTitleType = invTitleType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
