/*
 * One mutable static folder path, null until assigned.
 */
package com.elnoren.video.util;

/**
 * Settings of the video module.
 */
public class VideoModuleConfig {
    public static String videoFolderPath;
}
