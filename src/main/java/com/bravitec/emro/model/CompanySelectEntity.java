package com.bravitec.emro.model;

/**
 * Company nature or scope choice (keys key, value); select is a local flag.
 */
public class CompanySelectEntity {
    /**
     * key is an int, so a missing key leaves 0.
     */
    private int key;
    private String value;
    /**
     * Local flag for the current choice. It is false by default.
     */
    private boolean select;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
