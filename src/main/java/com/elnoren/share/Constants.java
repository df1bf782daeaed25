/*
 * One mutable static key, null until assigned.
 */
package com.elnoren.share;

/**
 * Keys of the share module.
 */
public class Constants {
    public static String APP_ID_WEIXIN;
}
