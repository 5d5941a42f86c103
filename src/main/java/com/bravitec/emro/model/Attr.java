package com.bravitec.emro.model;

import java.util.ArrayList;

/**
 * One attribute filter of the goods search: its name and its values. Built by hand.
 */
public class Attr {
    private String name;
    /**
     * Null until setList is called, since nothing fills it automatically.
     */
    private ArrayList<AttrItem> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<AttrItem> getList() {
        return list;
    }

    public void setList(ArrayList<AttrItem> list) {
        this.list = list;
    }
}
