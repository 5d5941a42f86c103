/*
 * Plain holder for one home-page category: number, id, name and three goods-availability flags,
 * all kept as strings with getters and setters and no logic.
 */
package com.bravitec.emro.model;

public class HomeCategoryEntity {
    private String cateNo;
    private String hasGoods;
    private String hasMallGoods;
    private String categoryId;
    private String name;

    public String getHasInitialGoods() {
        return hasInitialGoods;
    }

    public void setHasInitialGoods(String hasInitialGoods) {
        this.hasInitialGoods = hasInitialGoods;
    }

    /**
     * Declared after its accessors, which Java allows; like the other has* flags it is a String,
     * not a boolean, so its value is whatever text is set.
     */
    private String hasInitialGoods;

    public String getCateNo() {
        return cateNo;
    }

    public void setCateNo(String cateNo) {
        this.cateNo = cateNo;
    }

    public String getHasGoods() {
        return hasGoods;
    }

    public void setHasGoods(String hasGoods) {
        this.hasGoods = hasGoods;
    }

    public String getHasMallGoods() {
        return hasMallGoods;
    }

    public void setHasMallGoods(String hasMallGoods) {
        this.hasMallGoods = hasMallGoods;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
