/*
 * Checks the splash screen. On first start it writes school 2921 and its area to the databases and
 * saves the app version; on later starts it restores the domain and OPAC URL if they changed.
 * After about three seconds of loading, a tap opens MainActivity. A view intent with an ISBN, or a
 * push intent carried as an extra, goes on to MainActivity without a tap. LoginActivityTest reuses
 * the two static helpers.
 */
package com.gartetor.jiangyintsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gartetor.WebInterfaces;
import com.gartetor.jiangyintushuguan.R;
import com.gartetor.school.dao.SqliteAreaDao;
import com.gartetor.school.dao.SqliteSchoolsDao;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LogoTest {

    /**
     * The domain is stored with its colon percent-encoded as %3A; the OPAC URL expected below has
     * it decoded.
     */
    private static final String DOMAIN = "opac.library.example%3A8007";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The DAO singleton reads the same database the splash writes.
     */
    private final SqliteSchoolsDao schools = SqliteSchoolsDao.getInstance(app);

    static Intent launcher(Application app) {
        // This is the intent the manifest declares for launching the package, as the launcher
        // uses.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    static Logo startAndWait(Intent intent) {
        Logo logo = Robolectric.buildActivity(Logo.class, intent).setup().get();
        // Three seconds of main-looper time let the splash's delayed loading run; the
        // ordinary-launch test shows a tap before that is ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return logo;
    }

    @Test
    public void firstStartWritesRecordsAndSavesVersion() {
        startAndWait(launcher(app));

        SchoolInfo school = schools.get(2921);
        assertEquals(app.getString(R.string.app_title), school.getName());
        assertEquals(DOMAIN, school.getDomain());
        // Area 1 is expected to carry the book domain constant.
        assertEquals(1, school.getAreaId());
        assertEquals(WebInterfaces.BOOK_DOMAIN, SqliteAreaDao.getInstance(app).get(1).getBookDomain());
        SharedPreferences state = app.getSharedPreferences("stateSaver", 0);
        assertEquals("6.1.1", state.getString("version", null));
        assertEquals("6.1.1", state.getString("appVersion", null));
        // The default of true in this read shows the first start wrote false under isFirstAccess.
        assertFalse(app.getSharedPreferences("fistAcess", 0).getBoolean("isFirstAccess", true));
    }

    @Test
    public void laterStartRefreshesStaleDomainAndOpacUrl() {
        startAndWait(launcher(app));
        SchoolInfo school = schools.get(2921);
        // Stale values are written directly through the DAO to stand for old stored data.
        school.setDomain("old.example");
        school.setOpacUrl("http://old.example/opac");
        schools.update(school);

        startAndWait(launcher(app));

        assertEquals(DOMAIN, schools.get(2921).getDomain());
        // The OPAC URL is rebuilt from the decoded domain plus a fixed search path.
        assertEquals("http://opac.library.example:8007/sms/opac/search/showiphoneSearch.action",
                schools.get(2921).getOpacUrl());
    }

    @Test
    public void ordinaryLaunchWaitsForTapAfterLoading() {
        Logo logo = Robolectric.buildActivity(Logo.class, launcher(app)).setup().get();
        View root = logo.findViewById(R.id.logoRootLayout);
        // A tap before loading ends starts nothing.
        root.performClick();
        assertNull(shadowOf(logo).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The end of loading alone starts nothing and leaves the splash open.
        assertNull(shadowOf(logo).getNextStartedActivity());
        assertFalse(logo.isFinishing());

        root.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logo.isFinishing());
    }

    @Test
    public void deepLinkShowsIsbnOnMainScreen() {
        // The manifest maps this URI's scheme to Logo, as the next line checks; the ISBN is the
        // URI's host part.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("goethe://9787020002207"));
        assertEquals(Logo.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        Intent main = shadowOf(startAndWait(view)).getNextStartedActivity();

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Building MainActivity from the intent Logo sent shows that the intent carries the ISBN
        // to the capture field.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TextView isbn = screen.findViewById(com.gartetor.core.R.id.capture_isbn);
        assertEquals("9787020002207", isbn.getText().toString());
    }

    @Test
    public void pushTargetOpensAboveMainScreen() {
        Intent target = new Intent(app, LoginActivity.class);
        // EXTRA_PUSH_INTENT carries an intent that is started on top of the main screen.
        Logo logo = startAndWait(launcher(app).putExtra(com.gartetor.ui.Logo.EXTRA_PUSH_INTENT, target));

        // Robolectric hands back the intents started last first: the target, then MainActivity below it.
        assertEquals(LoginActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logo.isFinishing());
    }
}
