/*
 * Mutable static switches and an action name, false or null until assigned.
 */
package com.gartetor.scholarship;

/**
 * Settings of the scholarship module.
 */
public class ScholarshipConfig {
    public static boolean isAddResourceToFavorite;
    public static boolean isUseAction4TitledWebviewer;
    public static String titledWebviewerAction;
}
