package com.bravitec.emro.model;

/**
 * Third-level category (keys id, cateNo, name). An empty one pads the grid.
 */
public class FenleiThree {
    /**
     * All fields are null in a padding entry, so a null id tells padding from a real category.
     */
    private String id;
    private String cateNo;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
