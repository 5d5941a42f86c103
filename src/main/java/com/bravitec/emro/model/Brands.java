package com.bravitec.emro.model;

/**
 * Brand of the search filter and the home floors (keys brandId, brandName, brandNameCn, logo).
 * bottom is a local flag for the trailing "all brands" cell; a null brandId marks a padding cell.
 */
public class Brands {
    /**
     * A null id marks a padding cell, so check it before treating the entry as a real brand.
     */
    private String brandId;
    private String brandName;
    private String brandNameCn;
    private String logo;
    /**
     * Local flag, not a server key: it marks the trailing "all brands" cell rather than a real
     * brand.
     */
    private boolean bottom;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandNameCn() {
        return brandNameCn;
    }

    public void setBrandNameCn(String brandNameCn) {
        this.brandNameCn = brandNameCn;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }
}
