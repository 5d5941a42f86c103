package com.bravitec.emro.model;

/**
 * Filter option of the goods search ("advantage" array): label and code.
 */
public class Advantage {
    /**
     * Code identifies the option; name is only the shown label.
     */
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
