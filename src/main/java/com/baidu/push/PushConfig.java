/*
 * Two mutable static settings; OPEN_PUSH is false and APP_MAIN_ACTIVITY null until assigned.
 */
package com.baidu.push;

/**
 * Push settings of the app: whether push is on and which activity a notification opens.
 */
public class PushConfig {
    public static String APP_MAIN_ACTIVITY;
    public static boolean OPEN_PUSH;
}
