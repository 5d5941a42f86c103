package com.bravitec.emro.model;

/**
 * Business scope entry of /brandlibrary/cate (keys id, name).
 */
public class CompanyScopeEntity {
    /**
     * id is an int, so a missing key leaves 0.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
