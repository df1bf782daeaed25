/*
 * Checks the login screen reached through the login action. An empty field shows a hint toast and
 * keeps the screen open. Filled fields finish the screen with RESULT_OK and save the card number.
 * The back key and the back button both cancel. Each test first runs the splash, which LogoTest
 * shows writes school 2921, and the saved card number is read under a key with that id.
 */
package com.gartetor.jiangyintsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.gartetor.ApplicationConfig;
import com.gartetor.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void splashWritesSchool() {
        // Runs the splash through its three seconds so its records are in place before the login
        // screen opens.
        LogoTest.startAndWait(LogoTest.launcher(app));
    }

    private LoginActivity open() {
        Intent intent = new Intent(ApplicationConfig.LoginAction);
        // Proves the manifest maps the action to LoginActivity before the activity is built
        // directly.
        assertEquals(LoginActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private void fill(LoginActivity login, String cardNo, String password) {
        ((EditText) login.findViewById(R.id.card_no)).setText(cardNo);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // Clicking the login button is the only step that submits the fields.
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void emptyFieldGivesHintAndSendsNothing() {
        LoginActivity login = open();
        assertEquals(app.getString(R.string.app_title),
                ((TextView) login.findViewById(R.id.school_name)).getText().toString());

        // A card number with an empty password is enough to trigger the hint.
        fill(login, "20481", "");

        assertEquals(app.getString(R.string.login_empty_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Nothing is stored under the card key, so no sign-in took place.
        assertNull(app.getSharedPreferences("login", 0).getString("cardNo_2921", null));
    }

    @Test
    public void goodInputSignsIn() {
        LoginActivity login = open();

        fill(login, "20481", "secret");

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The preference key joins cardNo_ with the school id 2921.
        assertEquals("20481", app.getSharedPreferences("login", 0).getString("cardNo_2921", null));
    }

    @Test
    public void backKeyAndBackButtonCancel() {
        LoginActivity byKey = open();
        // Both down and up are dispatched, as a real key press gives.
        byKey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        byKey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(byKey.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(byKey).getResultCode());

        LoginActivity byButton = open();
        byButton.findViewById(R.id.back_btn).performClick();
        assertTrue(byButton.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(byButton).getResultCode());
    }
}
