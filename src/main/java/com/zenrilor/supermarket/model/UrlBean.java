/*
 * Holds a URL mode string and an Android URL, each behind a plain getter and setter; the sample
 * note shows urlMod as 2.
 */
package com.zenrilor.supermarket.model;

public class UrlBean {

    /**
     * urlMod : 2
     */

    private String urlMod;
    private String androidUrl;

    public String getUrlMod() {
        return urlMod;
    }

    public void setUrlMod(String urlMod) {
        this.urlMod = urlMod;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }
}
