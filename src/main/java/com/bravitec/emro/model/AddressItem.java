package com.bravitec.emro.model;

import java.io.Serializable;

/**
 * Delivery address; field names are the server keys. Serializable: it travels as an intent extra.
 * addressPre (province + city + district names) and select are local.
 * isDefault is "1" or "0" and never null.
 */
public class AddressItem implements Serializable {
    /**
     * An int id, so 0 means the key was absent.
     */
    private int id;
    private String consignName;
    private String consignee;
    private String mobile;
    /**
     * Starts at "0" for objects built by hand or answers without the key.
     */
    private String isDefault = "0";
    private int provinceId;
    private int cityId;
    private int areaId;
    private String address;
    private String postCode;
    private String addressPre;
    /**
     * Local selection flag for list screens, never sent by the server.
     */
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIsDefault() {
        // A null from the setter or from a JSON null still reads as "0".
        return isDefault == null ? "0" : isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getAddressPre() {
        return addressPre;
    }

    public void setAddressPre(String addressPre) {
        this.addressPre = addressPre;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * The list endpoint names the receiver consignName, the default-address one consignee; each
     * getter falls back to the other key.
     */
    public String getConsignName() {
        return consignName != null ? consignName : consignee;
    }

    public void setConsignName(String consignName) {
        this.consignName = consignName;
    }

    public String getConsignee() {
        return consignee != null ? consignee : consignName;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }
}
