/*
 * Wraps one page's BitmapData; the field is public and may be replaced.
 */
package com.elnoren.reader.document;

/**
 * What the renderer gives for one page.
 */
public class PageOutDataInfo {

    public BitmapData bitmapData;

    public PageOutDataInfo(BitmapData bitmapData) {
        this.bitmapData = bitmapData;
    }
}
