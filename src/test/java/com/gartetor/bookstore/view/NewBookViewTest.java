/*
 * Checks that a book view inflated into a real activity shows the title, starts with no cover,
 * takes a cover downloaded from a local server, and reports taps. The view is registered as the
 * download task's listener, so the task's completion on the main looper is what puts the bitmap in
 * place. The test then measures that bitmap and clicks it to check the click listener and the
 * highlight timing.
 */
package com.gartetor.bookstore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.elnoren.other.util.ConstantModule;
import com.elnoren.util.Md5Util;
import com.gartetor.CoverServer;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BaseBookInfo;
import com.gartetor.imagecache.ImageCache;
import com.gartetor.imagecache.WebImgDownlaodTask;
import com.gartetor.imagecache.util.PathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewBookViewTest {

    /**
     * Reads the bitmap behind the cover image. The first check expects a BitmapDrawable holding no
     * bitmap before any download, since a missing drawable would fail here rather than give null.
     */
    private static Bitmap cover(NewBookView view) {
        return ((BitmapDrawable) view.getCoverView().getDrawable()).getBitmap();
    }

    @Test
    public void showsTitleLoadsDownloadedCoverAndTapGoesToDetail() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewBookView view = (NewBookView) LayoutInflater.from(activity).inflate(R.layout.new_book_view, null);
        activity.setContentView(view);
        view.setImageCache(ImageCache.getInstance());
        BaseBookInfo book = new BaseBookInfo();
        book.setTitle("The Classic of Tea");

        // try-with-resources closes the server at the end of the block, so the cover must already
        // be downloaded and applied inside it.
        try (CoverServer server = new CoverServer(ConstantModule.USER_AGENT)) {
            // nanoTime gives a new file name each run, so a cover saved by an earlier run cannot
            // be found locally.
            book.setBookCover(server.url("/covers/" + System.nanoTime() + ".png"));
            view.setBookInfo(book);
            assertEquals("The Classic of Tea", view.getTvtitle().getText().toString());
            assertNull(cover(view));

            WebImgDownlaodTask task = new WebImgDownlaodTask();
            task.setAsyncTaskListener(view);
            task.execute(book.getBookCover(),
                    PathUtil.getLocalOpdsCoverPath(String.valueOf(Md5Util.buildSsidByUrl(book.getBookCover())))).get();
            // Running the queued main-looper tasks delivers the task's post-execute callback to
            // the view.
            shadowOf(Looper.getMainLooper()).idle();
        }

        // 200x300 scaled to fit the 86x116 dp cover.
        assertEquals(116, cover(view).getHeight());
        // 116/300 is smaller than 86/200, so height bounds the scale; the width becomes 200 × 116
        // / 300 = 77.3, kept as 77.
        assertEquals(77, cover(view).getWidth());

        BaseBookInfo[] detail = new BaseBookInfo[1];
        // The one-slot array lets the lambda record the book it is handed.
        view.setOnBookViewClickListener(bookInfo -> detail[0] = bookInfo);
        view.getCoverView().performClick();
        assertSame(book, detail[0]);
        View highlight = view.findViewById(R.id.selectbg);
        assertEquals(View.VISIBLE, highlight.getVisibility());
        // The highlight is visible right after the click and is expected hidden once 300 ms of
        // main-looper time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.INVISIBLE, highlight.getVisibility());
    }
}
