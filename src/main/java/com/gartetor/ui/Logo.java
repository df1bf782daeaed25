/*
 * Abstract splash screen: onCreate has the subclass update the schools, then posts delayStart to
 * the main-thread handler 1.5 s later. onDestroy removes that callback, so a splash closed early
 * never runs delayStart. Subclasses also get helpers that read the push intent, clear the
 * first-access flag and save device details to shared preferences.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

/**
 * Splash screen: brings the school records up to date, then after a short delay starts the app.
 */
public abstract class Logo extends Activity {

    /** Extra of the launching intent: the intent a push notification opens. */
    public static final String EXTRA_PUSH_INTENT = "pushNotificationIntent";

    private static final long SPLASH_DELAY_MILLIS = 1500;

    /**
     * Handler() binds to the looper of the thread that creates the activity, the main thread, so
     * delayStart runs there.
     */
    private final Handler handler = new Handler();
    /**
     * One Runnable instance is kept so that removeCallbacks in onDestroy matches the one that was
     * posted.
     */
    private final Runnable delayStartTask = this::delayStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // updateSchools runs before the delay is posted, so the 1.5 s count starts only once it
        // returns.
        updateSchools();
        handler.postDelayed(delayStartTask, SPLASH_DELAY_MILLIS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(delayStartTask);
        super.onDestroy();
    }

    protected abstract void updateSchools();

    protected abstract void delayStart();

    /** The screen a launch intent asks for, or null to stay on the splash. */
    protected abstract Intent redirect();

    protected Intent getPushNotificationIntent() {
        // Null when the launching intent carries no such extra.
        return getIntent().getParcelableExtra(EXTRA_PUSH_INTENT);
    }

    /** Done once, on the first access after install. */
    protected void initShelfBook() {
        // Writes false on every call; commit writes synchronously.
        getSharedPreferences("fistAcess", MODE_PRIVATE).edit().putBoolean("isFirstAccess", false).commit();
    }

    /** Keeps the device model, its Android release and the app version. */
    protected void getDeviceInfo(String version) {
        // All three values go in one edit and are committed synchronously.
        SharedPreferences stateSaver = getSharedPreferences("stateSaver", MODE_PRIVATE);
        stateSaver.edit().putString("deviceModel", Build.MODEL).putString("osVersion", Build.VERSION.RELEASE)
                .putString("appVersion", version).commit();
    }
}
