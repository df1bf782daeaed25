/*
 * One mutable static field, null until it is assigned.
 */
package com.gartetor.weibo;

/**
 * Settings of the weibo share module.
 */
public class WeiboApplicationConfig {
    public static String APP_DOWNLOAD_URL;
}
