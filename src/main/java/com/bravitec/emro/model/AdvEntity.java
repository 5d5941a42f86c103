package com.bravitec.emro.model;

/**
 * Advert of a home floor (key targetUrl).
 */
public class AdvEntity {
    /**
     * Null when the floor's advert has no target.
     */
    private String targetUrl;

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
