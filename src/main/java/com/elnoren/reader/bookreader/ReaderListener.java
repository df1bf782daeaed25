/*
 * Callbacks from the page modes to the reader screen: getBookReaderInfo hands them the shared book
 * state, and the others report loading, taps, page changes and hints.
 */
package com.elnoren.reader.bookreader;

import android.view.MotionEvent;

import com.elnoren.reader.document.PageInfo;

/**
 * The reader screen, as the page display modes tell it what happens.
 */
public interface ReaderListener {

    BookReaderInfo getBookReaderInfo();

    /** PageShowMode.isLoading changed. */
    void onLoadStatusChanged();

    /** A tap that the reader may take; false lets the page mode turn pages. */
    boolean onSingleTapUp(MotionEvent e);

    void onPageChanged(PageInfo pageInfo);

    void loadingPageSuccess(BookPageInfo bookPageInfo);

    void showHintMessage(String message);
}
