/*
 * Mutable static holders for the package and provider names, the home folder, the user agent,
 * flags, intent action strings and content URIs. As plain statics, each reads as null or false
 * until something assigns it, and any code may reassign it later, so readers should not hold
 * copies taken too early.
 */
package com.elnoren.other.util;

import android.net.Uri;

import java.io.File;

/**
 * Names, folders, actions and provider URIs of the app, filled in by the application's static
 * block.
 */
public class ConstantModule {
    public static String packageName;
    public static String provider_package_name;
    public static File homeFolder;
    public static String USER_ROOT_DIR;
    public static String USER_AGENT;
    public static String SS_VER;
    public static boolean isAutoRetryDownload;
    public static boolean oneUserDb;

    public static String ReaderExAction;
    public static String PathRequestActivityAction;
    public static String BookShelfAction;
    public static String HttpServerAction;
    public static String BookDownloadManagerAction;
    public static String BookUploadManagerAction;
    public static String HostActivityAction;
    public static String RSSDownloadServiceAction;

    public static Uri BooksProviderModel_ALL_BOOKS_URI;
    public static Uri BooksProviderModel_BOOK_BY_ID_URI;
    public static Uri BooksProviderModel_BOOK_BY_PATH_URI;
    public static Uri ShlefProviderModel_ALL_BOOKS_URI_S;
    public static Uri ShlefProviderModel_BOOK_BY_ID_URI_S;
    public static Uri ShlefProviderModel_ALL_BOOKS_URI;
    public static Uri ShlefProviderModel_BOOK_BY_ID_URI;
}
