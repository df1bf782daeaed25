/*
 * Two mutable static action strings, each null until assigned.
 */
package com.elnoren.video.document;

/**
 * Broadcast actions of the audio service.
 */
public class AudioActionModule {
    public static String PAUSE_ACTION;
    public static String PLAY_ACTION;
}
