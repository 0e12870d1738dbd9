/*
 * Holds two strings, bannerUrl and webUrl, as public fields with plain getters and setters.
 * Neither field is validated, and both start null.
 */
package com.pridevo.mi.activity;

public  class SlideEntity {
    public String bannerUrl;
    public String webUrl;
    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }


    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }


    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
