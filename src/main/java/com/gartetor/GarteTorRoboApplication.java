package com.gartetor;

import android.app.Application;

/**
 * Base application of the library apps; each app configures its globals in a static block of its
 * subclass.
 */
public class GarteTorRoboApplication extends Application {
}
