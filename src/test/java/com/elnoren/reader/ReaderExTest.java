/*
 * Robolectric tests that open ReaderEx on folders of blank PNG pages named type_number and drive
 * it with touches. open resolves the reader's intent action, builds and sets up the activity and
 * keeps the book view. shown then runs the main looper, draws the window and polls until the
 * wanted page is current and loaded on two frames in a row, and close tears the activity down
 * after each test. The tests cover tap and slide page turns across page types, loader pause and
 * resume, first and last page toasts, an epub header and footer, and a note drawn with a long
 * press.
 */
package com.elnoren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.other.util.ConstantModule;
import com.elnoren.reader.bookreader.BookPageInfo;
import com.elnoren.reader.bookreader.BookPageLoader;
import com.elnoren.reader.document.PageInfo;
import com.gartetor.TestImages;
import com.gartetor.core.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReaderExTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by open and tested by close, so a test that fails before opening skips the teardown.
     */
    private ActivityController<ReaderEx> controller;
    private ReaderEx reader;
    private View bookView;

    /** A book folder: one front-matter page (type 5) and two body pages (type 6). */
    private File book(String name, String... pages) throws Exception {
        File folder = tmp.newFolder(name);
        for (String page : pages) {
            // Each page is a black 300 by 400 PNG named type_number, for example 6_2.png for body
            // page 2.
            TestImages.png(new File(folder, page + ".png").getPath(), 300, 400);
        }
        return folder;
    }

    private void open(File book) {
        Intent intent = new Intent(ConstantModule.ReaderExAction, Uri.fromFile(book));
        // Checks that the action with a file URI resolves to ReaderEx, so the manifest's intent
        // filter is tested too, before the activity is built directly.
        assertEquals(ReaderEx.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        // setup runs create, start, postCreate, resume and visible, so the views have a size
        // before shown reads them.
        controller = Robolectric.buildActivity(ReaderEx.class, intent).setup();
        reader = controller.get();
        bookView = reader.findViewById(R.id.book_view);
    }

    @After
    public void close() {
        if (controller != null) {
            // Ends the activity's lifecycle after each test that opened one.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Lets the loader, the main thread and the screen run until the page is drawn as current on two
     * frames in a row, so that a page-turn animation has ended.
     */
    private BookPageInfo shown(int pageType, int pageNo) throws InterruptedException {
        // One bitmap the size of the book view is the screen for every frame drawn below.
        Bitmap screen = Bitmap.createBitmap(bookView.getWidth(), bookView.getHeight(), Bitmap.Config.ARGB_8888);
        boolean shownBefore = false;
        // At most 500 rounds with a 20 ms sleep, about 10 s of real time, because loading needs
        // real time as well as an idle looper.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            reader.getWindow().getDecorView().draw(new Canvas(screen));
            BookPageInfo page = reader.getBookReaderInfo().mCurPage.mBookPageInfo;
            // A page counts as shown only when it is the current one, has a page rectangle and the
            // loading view is gone; shown(6, 2) needs PageInfo(6, 2).
            boolean shown = page != null && page.mPageInfo.equals(new PageInfo(pageType, pageNo))
                    && page.mPageRectF != null && reader.findViewById(R.id.loading).getVisibility() == View.GONE;
            // Asking for two frames in a row keeps a page seen once in the middle of an animation
            // from ending the wait.
            if (shown && shownBefore) {
                return page;
            }
            shownBefore = shown;
            Thread.sleep(20);
        }
        // The message gives the current page and the loading visibility, to tell a wrong page from
        // one still loading.
        fail("page " + pageType + "/" + pageNo + " not shown: " + reader.getBookReaderInfo().mCurPage.mBookPageInfo
                + " loading " + reader.findViewById(R.id.loading).getVisibility());
        // Never reached, since fail throws; it only satisfies the compiler.
        return null;
    }

    private void touch(int action, long downTime, float x, float y) {
        // Each event carries the gesture's down time, the current uptime and meta state 0.
        bookView.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private void tap(float xFraction) {
        // 0.9 taps the right side and 0.1 the left, at the vertical middle.
        float x = bookView.getWidth() * xFraction;
        float y = bookView.getHeight() / 2f;
        long downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, downTime, x, y);
        touch(MotionEvent.ACTION_UP, downTime, x, y);
        // Moves the main looper clock on by 800 ms, so delayed work started by the tap, such as a
        // turn animation, can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    @Test
    public void tapsTurnPagesAcrossPageTypes() throws Exception {
        open(book("tea", "5_1", "6_1", "6_2"));
        // The book opens on body page 6/1, not on the front-matter page 5/1 before it.
        BookPageInfo first = shown(6, 1);
        // The page must fit inside the view, and a plain folder book has no page-number area.
        assertTrue(first.mPageRectF.width() > 0 && first.mPageRectF.right <= bookView.getWidth());
        assertNull(first.mBitmapInfo.mPageNoRectF);

        tap(0.9f);
        shown(6, 2);
        // The page_no label shows the body page number.
        assertEquals("2", ((TextView) reader.findViewById(R.id.page_no)).getText().toString());
        tap(0.1f);
        shown(6, 1);
        // Turning back from the first body page crosses into the front-matter page, and a tap
        // forward returns to 6/1.
        tap(0.1f);
        shown(5, 1);
        tap(0.9f);
        shown(6, 1);
    }

    @Test
    public void slideTurnsToTheNextPage() throws Exception {
        open(book("slide", "6_1", "6_2"));
        shown(6, 1);

        // The drag starts at 80% of the width and moves 12% left every 40 ms, reaching 0.8 − 6 ×
        // 0.12 = 8% after six steps, where the UP lands, so the gesture reads as a steady swipe.
        float y = bookView.getHeight() / 2f;
        long downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, downTime, bookView.getWidth() * 0.8f, y);
        for (int step = 1; step <= 6; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            touch(MotionEvent.ACTION_MOVE, downTime, bookView.getWidth() * (0.8f - step * 0.12f), y);
        }
        touch(MotionEvent.ACTION_UP, downTime, bookView.getWidth() * 0.08f, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        // A swipe from right to left turns forward to 6/2.
        shown(6, 2);
    }

    @Test
    public void pagesMovedWhileLoadingIsPausedLoadOnResume() throws Exception {
        open(book("paused", "6_1", "6_2", "6_3", "6_4"));
        shown(6, 1);
        // Read by reflection because the test drives the loader itself; the field name has to
        // match the one in ReaderEx.
        BookPageLoader loader = ReflectionHelpers.getField(reader, "mBookPageLoader");

        // While loading is paused the current page moves three ahead of 6/1; on resume 6/4 must be
        // loaded instead of the move being lost.
        loader.pauseLoad();
        loader.moveCurPageNo(3);
        loader.resumeLoad();

        // Waits up to about 5 s of real time for the loader to produce the current page.
        for (int i = 0; i < 250 && loader.getCurPage() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(new PageInfo(6, 4), loader.getCurPage().mPageInfo);
    }

    @Test
    public void firstAndLastPagesGiveHints() throws Exception {
        open(book("short", "6_1", "6_2"));
        shown(6, 1);

        tap(0.1f);
        // A left tap on the first page of a book with no front matter only shows the first-page
        // toast and stays on 6/1.
        assertEquals(reader.getString(R.string.already_first_page), ShadowToast.getTextOfLatestToast());
        shown(6, 1);

        tap(0.9f);
        shown(6, 2);
        tap(0.9f);
        // A right tap on the last page shows the last-page toast and stays on 6/2.
        assertEquals(reader.getString(R.string.already_last_page), ShadowToast.getTextOfLatestToast());
        shown(6, 2);
    }

    @Test
    public void epubPageCarriesTitleAndPageOfTotal() throws Exception {
        // A folder name ending in .epub makes the reader open the book as an epub.
        File epub = book("tea.epub", "6_1", "6_2");
        Files.write(new File(epub, "metadata.xml").toPath(),
                "<metadata><title>The Classic of Tea</title></metadata>".getBytes(StandardCharsets.UTF_8));
        open(epub);

        BookPageInfo page = shown(6, 1);

        // The header must be the title from metadata.xml and the footer the current page over the
        // page count, 1/2, read from the bitmap info's string form.
        assertTrue(page.mBitmapInfo.toString().contains("mHeader=The Classic of Tea, mFooter=1/2"));
        // Unlike the plain book in tapsTurnPagesAcrossPageTypes, an epub page has a page-number
        // area.
        assertNotNull(page.mBitmapInfo.mPageNoRectF);
    }

    /** Pixels of the (black) page that something was drawn on. */
    private static int marked(Bitmap page) {
        // Counts every pixel that is not pure black across the whole bitmap; a blank test page
        // gives 0.
        int count = 0;
        for (int x = 0; x < page.getWidth(); x++) {
            for (int y = 0; y < page.getHeight(); y++) {
                count += page.getPixel(x, y) == Color.BLACK ? 0 : 1;
            }
        }
        return count;
    }

    @Test
    public void longPressAndDragMarksANoteOnThePage() throws Exception {
        open(book("notes", "6_1", "6_2"));
        BookPageInfo page = shown(6, 1);
        // The page starts unmarked, so any later mark comes from the gesture.
        assertEquals(0, marked(page.mBitmap));
        float x = page.mPageRectF.centerX();
        float y = page.mPageRectF.centerY();

        long downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, downTime, x, y);
        // One second of looper time after DOWN, without moving, makes the press a long one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A drag 40 px right and 30 px down from the page centre gives the note an extent.
        touch(MotionEvent.ACTION_MOVE, downTime, x + 40, y + 30);
        touch(MotionEvent.ACTION_UP, downTime, x + 40, y + 30);

        // Waits until the page is shown as current again, then expects drawn pixels on its bitmap.
        page = shown(6, 1);
        assertTrue(marked(page.mBitmap) > 0);
    }
}
