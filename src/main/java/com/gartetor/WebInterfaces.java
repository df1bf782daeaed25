/*
 * Fixed host names of the library's web services. As compile-time constants, their values are
 * copied into any code that uses them when that code is compiled.
 */
package com.gartetor;

/**
 * Hosts of the library's web services.
 */
public class WebInterfaces {
    public static final String DOMAIN = "www.library.example";
    public static final String BOOK_DOMAIN = "book.library.example";
    public static final String ENG_DOMAIN = "eng.library.example";
    public static final String JOUR_DOMAIN = "jour.library.example";
    public static final String NP_DOMAIN = "np.library.example";
    public static final String QW_DOMAIN = "qw.library.example";
    public static final String WAP_DOMAIN = "wap.library.example";
}
