/*
 * A single int constant, usable as a compile-time constant.
 */
package com.gartetor.document;

/**
 * The reading style a user picked.
 */
public class MyStyle {
    public static final int DEFAULT_STYLE = 0;
}
