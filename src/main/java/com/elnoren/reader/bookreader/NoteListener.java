/*
 * One note gesture is onLongPress, then any number of onLongPressMove calls, then onLongPressUp;
 * drawCurPageNote paints the stored notes.
 */
package com.elnoren.reader.bookreader;

import android.view.MotionEvent;

/**
 * Marks notes on pages with a long press and drag, and draws them.
 */
public interface NoteListener {

    void onLongPress(MotionEvent e);

    void onLongPressMove(MotionEvent e);

    void onLongPressUp(MotionEvent e);

    /** Draws the notes of the current page, which is shown in bookPageInfo.mPageRectF. */
    void drawCurPageNote(BookPageInfo bookPageInfo);
}
