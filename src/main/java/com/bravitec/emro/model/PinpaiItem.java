package com.bravitec.emro.model;

/**
 * Brand of a category (keys brandId, nameCn, logo).
 */
public class PinpaiItem {
    private String brandId;
    /**
     * Only the Chinese name is held here, unlike Brands, which has both brandName and brandNameCn.
     */
    private String nameCn;
    private String logo;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
