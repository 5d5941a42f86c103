package com.bravitec.emro.model;

/**
 * Ticker message of the price-lookup page (key title).
 */
public class Search_message {
    /**
     * The only key read. It is null when absent.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
