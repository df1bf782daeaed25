/*
 * Builds every path as homeFolerPath/folder/file; homeFolerPath must be set first, or the paths
 * begin with "null". A URL-based name is the URL's Md5Util ssid in decimal, so a URL always maps
 * to the same file: a URL whose ssid is 12345 gives home/images/12345 by default.
 */
package com.gartetor.imagecache.util;

import com.elnoren.util.Md5Util;

/**
 * Local files of downloaded images, all under homeFolerPath. An image fetched from a URL is named
 * by the ssid of that URL.
 */
public class PathUtil {

    public static String homeFolerPath;

    public static String getLocalPath(String folderName, String fileName) {
        return homeFolerPath + "/" + folderName + "/" + fileName;
    }

    public static String getLocalImagePath(String url) {
        return getLocalImagePath(url, "images");
    }

    public static String getLocalImagePath(String url, String folderName) {
        return getLocalPath(folderName, String.valueOf(Md5Util.buildSsidByUrl(url)));
    }

    public static String getLocalOpdsCoverPath(String id) {
        return getLocalPath("opds/cover", id);
    }

    public static String getLocalIconPath(String url) {
        return getLocalImagePath(url, "icon");
    }

    public static String getLocalRssImagePath(String rssId) {
        return getLocalPath("rss", rssId);
    }

    public static String getLocalResourcePath(String id) {
        return getLocalPath("resource", id);
    }
}
