package com.bravitec.emro.model;

import java.util.List;

/**
 * One page of favourites (keys list, total).
 */
public class FavoriteEntity {
    /**
     * Stays null when the key is absent; total is an int and then stays 0.
     */
    private List<GoodsListItem> list;
    private int total;

    public List<GoodsListItem> getList() {
        return list;
    }

    public void setList(List<GoodsListItem> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
