package com.bravitec.emro.model;

/**
 * Area-table entry (keys id, pId, name); filled by JSONUtils from the area JSON.
 */
public class Area {
    private int id;
    private int pId;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The lowercase p keeps the bean property name pId, the same as the JSON key.
     */
    public int getpId() {
        return pId;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
