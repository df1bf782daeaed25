/*
 * Checks the download task against a local HTTP server. The task saves the URL's image to a given
 * path, or to a path derived from the URL, and skips the fetch when the file already exists unless
 * forced. It also ignores android.resource sources and leaves no file when the server has none.
 * The server counts requests and the listener counts post-execute callbacks, so each step can be
 * checked by number.
 */
package com.gartetor.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elnoren.other.util.ConstantModule;
import com.gartetor.CoverServer;
import com.gartetor.imagecache.util.PathUtil;
import com.gartetor.task.AsyncTaskListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WebImgDownlaodTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CoverServer server;
    /**
     * JUnit makes a new test instance for each test, so this count starts at zero in each.
     */
    private final AtomicInteger postExecutes = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // A fresh server per test keeps request counts separate; it is closed after each test.
        server = new CoverServer(ConstantModule.USER_AGENT);
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * params go to execute as they are: the URL, then an optional output path. get() waits for the
     * background work, and idling the main looper then delivers onPostExecute to the listener.
     */
    private void download(boolean force, String... params) throws Exception {
        WebImgDownlaodTask task = new WebImgDownlaodTask();
        task.setForceDownload(force);
        task.setAsyncTaskListener(new AsyncTaskListener() {
            public void onPreExecute() {
            }

            public void onPostExecute(Object result) {
                postExecutes.incrementAndGet();
            }

            public void onUpdateProgress(Object values) {
            }
        });
        task.execute(params).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadsOnceAndRefetchesWhenForced() throws Exception {
        String url = server.url("/covers/tea classic.png");
        File out = new File(tmp.getRoot(), "covers/1.png");

        download(false, url, out.getPath());
        assertTrue(out.isFile());
        // The single request carried the app's user agent.
        assertEquals(1, server.requestsWithUserAgent.get());
        assertEquals(1, postExecutes.get());

        // The file exists now, so this run makes no request, yet it still ends with a post-execute
        // callback, which the total of 3 below counts.
        download(false, url, out.getPath());
        assertEquals(1, server.requests.get());

        // Forcing fetches the image again even though the file exists.
        download(true, url, out.getPath());
        assertEquals(2, server.requests.get());
        assertTrue(out.isFile());
        assertEquals(3, postExecutes.get());
    }

    @Test
    public void withoutOutPathTheFileIsNamedAfterTheUrl() throws Exception {
        String url = server.url("/covers/2.png");

        download(false, url);

        assertTrue(new File(PathUtil.getLocalImagePath(url)).isFile());
    }

    @Test
    public void androidSourcesAreSkippedAndFailedDownloadsLeaveNoFile() throws Exception {
        File skipped = new File(tmp.getRoot(), "skipped.png");
        File missing = new File(tmp.getRoot(), "missing.png");

        // An android.resource source makes no request and writes nothing.
        download(false, "android.resource://cover", skipped.getPath());
        assertEquals(0, server.requests.get());
        assertFalse(skipped.exists());

        download(false, server.url("/nothing/here.png"), missing.getPath());
        assertEquals(1, server.requests.get());
        assertFalse(missing.exists());
        // Neither the target nor a temporary file named after it with .tmp is left behind.
        assertFalse(new File(missing.getPath() + ".tmp").exists());
    }
}
