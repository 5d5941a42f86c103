package com.bravitec.emro.model;

/**
 * One value of an attribute filter (keys attrValueId, attrValue).
 */
public class AttrItem {
    /**
     * Ids are kept as strings, so they compare as text, not as numbers.
     */
    private String attrValueId;
    private String attrValue;

    public String getAttrValueId() {
        return attrValueId;
    }

    public void setAttrValueId(String attrValueId) {
        this.attrValueId = attrValueId;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }
}
