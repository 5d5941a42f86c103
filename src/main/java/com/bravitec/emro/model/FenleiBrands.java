/*
 * Wraps a single list of PinpaiItem brand entries, stored and returned by reference and null until
 * set.
 */
package com.bravitec.emro.model;

import java.util.ArrayList;

public class FenleiBrands {
    private ArrayList<PinpaiItem> allBrands;

    public ArrayList<PinpaiItem> getAllBrands() {
        return allBrands;
    }

    public void setAllBrands(ArrayList<PinpaiItem> allBrands) {
        this.allBrands = allBrands;
    }
}
