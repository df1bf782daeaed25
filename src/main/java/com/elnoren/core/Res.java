/*
 * Resolves a string resource name in the app's own package to its id, which is 0 when no such
 * resource exists.
 */
package com.elnoren.core;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public class Res {

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
