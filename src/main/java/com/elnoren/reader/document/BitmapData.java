/*
 * Holds one page's image bytes and its full size, all fixed at construction. isStoreBytes is true
 * for any array, even an empty one, while isEmpty is true for null or zero length, so both can be
 * true at once.
 */
package com.elnoren.reader.document;

/**
 * A rendered page as encoded image bytes, with the page's full size.
 */
public class BitmapData {

    private final byte[] bitmapData;
    private final int maxWidth;
    private final int maxHeight;

    public BitmapData(byte[] bitmapData, int maxWidth, int maxHeight) {
        this.bitmapData = bitmapData;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public boolean isStoreBytes() {
        return bitmapData != null;
    }

    public byte[] getBitmapData() {
        return bitmapData;
    }

    public boolean isEmpty() {
        return bitmapData == null || bitmapData.length == 0;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }
}
