/*
 * Two mutable static action strings, each null until something assigns it.
 */
package com.elnoren.core.util;

/**
 * Broadcast actions sent when an activity starts and stops.
 */
public class AppGlobalConfig {
    public static String STARTACTIVITY;
    public static String STOPACTIVITY;
}
