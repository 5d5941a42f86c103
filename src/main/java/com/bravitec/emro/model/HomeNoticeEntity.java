package com.bravitec.emro.model;

/**
 * Home notice (keys title, targetUrl).
 */
public class HomeNoticeEntity {
    private String title;
    /**
     * Both fields are null until set, so check targetUrl before opening it.
     */
    private String targetUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
