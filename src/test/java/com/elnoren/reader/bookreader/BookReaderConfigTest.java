/*
 * Checks that BookReaderConfig values outlive the instance that saved them, that the page mode is
 * kept per orientation and apart for epub and other books, and that the other settings come back
 * as saved.
 */
package com.elnoren.reader.bookreader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookReaderConfigTest {

    /**
     * A created Activity is the Context whose stored values each new config reads.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    private BookReaderConfig load(boolean isEpub) {
        BookReaderConfig config = new BookReaderConfig(activity);
        // initConfig(isEpub) chooses which stored set the config uses.
        config.initConfig(isEpub);
        return config;
    }

    @Test
    public void savedValuesComeBackWithPageModesKeptApart() {
        BookReaderConfig config = load(false);
        // Orientation 0 gets page mode 5 and orientation 1 gets 3, each saved while that
        // orientation is current.
        config.saveOrientation(0);
        config.savePageMode(5);
        config.saveOrientation(1);
        config.savePageMode(3);
        config.saveFontSize(4);
        // Font size 4 zoomed in once reads back as 5.
        config.zoomInFontSize();
        config.saveAlpha(7);
        config.saveReadMode(1);
        config.saveScreenCloseMode(2);
        // An epub config saves page mode 9 without touching the other book's modes.
        load(true).savePageMode(9);

        BookReaderConfig book = load(false);
        // A new config resumes in orientation 1, the last one saved, so its page mode is 3;
        // switching to 0 gives 5.
        assertEquals(3, book.getPageMode());
        assertEquals(5, book.getFontSize());
        assertEquals(7, book.getAlpha());
        assertEquals(1, book.getReadMode());
        assertEquals(2, book.getScreenCloseMode());
        book.saveOrientation(0);
        assertEquals(5, book.getPageMode());

        BookReaderConfig landscape = load(false);
        assertEquals(0, landscape.getOrientation());
        assertEquals(5, landscape.getPageMode());

        BookReaderConfig epub = load(true);
        // The epub config reports orientation 1 though the other config was last saved with 0, and
        // keeps its own page mode 9.
        assertEquals(1, epub.getOrientation());
        assertEquals(9, epub.getPageMode());
    }
}
