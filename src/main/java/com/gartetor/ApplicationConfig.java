/*
 * Mutable static switches and action names: the booleans start false and the strings null until
 * assigned.
 */
package com.gartetor;

/**
 * Settings of the library app, filled in by the application's static block.
 */
public class ApplicationConfig {
    public static boolean isShowNewsNavigationActivity;
    public static boolean isVisibleContactUsEmail;
    public static boolean isVisibleContactUsWeibo;
    public static boolean isUpdateVersion;
    public static boolean isVisibleAbout;
    public static String LoginAction;
    public static String loadNextPageAction;
    public static String notifyDataAction;
}
