package com.bravitec.emro.model;

import java.util.ArrayList;

/**
 * First-level category, filled by hand from the category JSON. list stays null without "childrens".
 */
public class FenleiOne {
    private String id;
    /**
     * parentId is text, filled by hand together with the other fields.
     */
    private String parentId;
    private String cateNo;
    private String name;
    private String shortName;
    /**
     * hasGoods is kept as text, not a boolean, so compare it as a string.
     */
    private String hasGoods;
    /**
     * Stays null when the JSON has no "childrens", so null-check it before iterating.
     */
    private ArrayList<FenleiTwo> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCateNo() {
        return cateNo;
    }

    public void setCateNo(String cateNo) {
        this.cateNo = cateNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getHasGoods() {
        return hasGoods;
    }

    public void setHasGoods(String hasGoods) {
        this.hasGoods = hasGoods;
    }

    public ArrayList<FenleiTwo> getList() {
        return list;
    }

    public void setList(ArrayList<FenleiTwo> list) {
        this.list = list;
    }
}
