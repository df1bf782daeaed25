/*
 * Bean with one image URL string, null until set.
 */
package com.gartetor.document;

public class RssChannelInfo {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
