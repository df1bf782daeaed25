/*
 * Runs the app's launch path once and prints what it reaches: the application class, the splash
 * started from the launcher intent, then MainActivity started by a tap on the splash.
 */
package com.gartetor.jiangyintsg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.gartetor.jiangyintushuguan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as Android does, under Robolectric, and prints the screens it reaches:
 * mvn -q test -Dtest=Start (not part of the test run; its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static void print(Activity screen) {
        // getTitle gives the activity's title, set by the manifest or by the activity itself.
        System.out.println("Screen: " + screen.getClass().getName() + " - " + screen.getTitle());
    }

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity logo = Robolectric.buildActivity(Logo.class, launch).setup().get();
        print(logo);

        // Waits out the splash's three seconds first, since a tap before then starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        logo.findViewById(R.id.logoRootLayout).performClick();
        Intent next = shadowOf(logo).getNextStartedActivity();
        System.out.println("Tap on the splash starts " + next.getComponent().getClassName());
        // MainActivity is built from the intent the splash started, so it gets that intent's
        // extras.
        Activity main = Robolectric.buildActivity(com.gartetor.ui.MainActivity.class, next).setup().get();
        print(main);
    }
}
