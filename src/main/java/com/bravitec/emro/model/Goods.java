package com.bravitec.emro.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter state of a goods list page: total and the filter choices of the last search.
 */
public class Goods {
    /**
     * total is text, not a number, so parse it before paging.
     */
    private String total;
    /**
     * Elements are untyped Object, so callers cast to the row type they expect.
     */
    private List<Object> goodsList;
    /**
     * The four filter lists are null until set, so check each before iterating.
     */
    private ArrayList<Advantage> advantages;
    private ArrayList<Categorys> categorys;
    private ArrayList<Brands> brands;
    private ArrayList<Attr> attrs;
    /**
     * Both flags default to false on a new instance.
     */
    private boolean brandNotChange;
    private boolean categoryNotChange;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<Object> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<Object> goodsList) {
        this.goodsList = goodsList;
    }

    public ArrayList<Advantage> getAdvantages() {
        return advantages;
    }

    public void setAdvantages(ArrayList<Advantage> advantages) {
        this.advantages = advantages;
    }

    public ArrayList<Categorys> getCategorys() {
        return categorys;
    }

    public void setCategorys(ArrayList<Categorys> categorys) {
        this.categorys = categorys;
    }

    public ArrayList<Brands> getBrands() {
        return brands;
    }

    public void setBrands(ArrayList<Brands> brands) {
        this.brands = brands;
    }

    public ArrayList<Attr> getAttrs() {
        return attrs;
    }

    public void setAttrs(ArrayList<Attr> attrs) {
        this.attrs = attrs;
    }

    public boolean isBrandNotChange() {
        return brandNotChange;
    }

    public void setBrandNotChange(boolean brandNotChange) {
        this.brandNotChange = brandNotChange;
    }

    public boolean isCategoryNotChange() {
        return categoryNotChange;
    }

    public void setCategoryNotChange(boolean categoryNotChange) {
        this.categoryNotChange = categoryNotChange;
    }
}
