package com.bravitec.emro.model;

/**
 * Category of the search filter (keys categoryId, categoryName); select is a local flag.
 */
public class Categorys {
    /**
     * Both server keys are text and stay null when absent.
     */
    private String categoryId;
    private String categoryName;
    /**
     * Local selection flag, not a server key. It starts false.
     */
    private boolean select;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
