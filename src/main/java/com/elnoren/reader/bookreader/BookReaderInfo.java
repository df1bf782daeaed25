/*
 * Shared state of one open book, handed by the activity to the page loader and read back through
 * ReaderListener: page counts, the book's kind and title, the screen size and the page on screen.
 */
package com.elnoren.reader.bookreader;

import java.util.HashMap;

/**
 * What the reader knows of the open book and the screen it is shown on.
 */
public class BookReaderInfo {

    /** Page count of each page type, from 1 to the highest type; 0 where a type has none. */
    public HashMap<Integer, Integer> pageInfo = new HashMap<Integer, Integer>();
    public int mTotalPage;
    public boolean mIsEpub;
    /** For an EPUB book: 1 when its page total is known, 2 when its pages are read in sequence. */
    public int mEpubPageStatus;
    public String mBookTitle;
    /**
     * Set from the book view's size on layout; 0 until then.
     */
    public int mScreenWidth;
    public int mScreenHeight;
    /**
     * Created with the info, so mCurPage.mBookPageInfo can be assigned without a null check; the
     * page itself starts as null.
     */
    public CurPage mCurPage = new CurPage();
    /** 1 while the book is read as it downloads. */
    public int mReadType;
    public BookReaderConfig mBookReaderConfig;

    public boolean isEpubBook() {
        return mIsEpub;
    }

    public static class CurPage {
        public BookPageInfo mBookPageInfo;
    }
}
