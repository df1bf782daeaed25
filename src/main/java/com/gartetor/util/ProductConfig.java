/*
 * Mutable static fields shared by the whole process; they stay null or 0 until assigned.
 */
package com.gartetor.util;

/**
 * Version and identity of the product.
 */
public class ProductConfig {
    public static String version;
    public static String clientType;
    public static int productId;
}
