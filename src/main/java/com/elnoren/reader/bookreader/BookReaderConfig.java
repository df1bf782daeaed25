/*
 * Holds the reader's display settings as int fields and persists each one to the private
 * "ss_Config" SharedPreferences of the given activity. initConfig loads every field and must run
 * before the getters return stored values; until then they return the field initialisers. The page
 * mode is kept in three slots, chosen by whether the book is EPUB and by orientation, and
 * getPageMode and savePageMode pick the slot with the same rule. The save methods update the field
 * and write only when the value changes, while the zoom methods always write.
 */
package com.elnoren.reader.bookreader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/*
 * 阅读器配置
 * 
 * */
public class BookReaderConfig {
	public static final String TAG = BookReaderConfig.class.getSimpleName();
    private Activity mActivity;

    private int mScreenCloseMode = 0;
    private int mReadMode = 0;
    private boolean mIsEpub;
    /**
     * Page modes for non-EPUB portrait, EPUB, and non-EPUB landscape. The initialisers 1 and 2 for
     * the EPUB and landscape slots differ from the load defaults 0 and 2 used in initConfig.
     */
    private int mPageMode = 0;
    private int mPageModeEp = 1;
    private int mPageModeLan = 2;
    private int mFontSize = 0;
    private int mAlpha = 0;
    // 1: 竖屏, 0: 横屏
    private int mOrientation = 1;

    public BookReaderConfig(Activity activity) {
        mActivity = activity;
    }

    public int getAlpha() {
        return mAlpha;
    }

    public int getConfig(String key, int defaultValue) {
        // Every setting lives in the one "ss_Config" file.
        SharedPreferences share = mActivity.getSharedPreferences("ss_Config", Context.MODE_PRIVATE);
        // Returns defaultValue when the key has never been saved.
        return share.getInt(key, defaultValue);
    }

    public int getFontSize() {
        return mFontSize;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public int getPageMode() {
        // EPUB takes precedence over orientation; for example, an EPUB set to landscape through
        // saveOrientation still returns mPageModeEp.
        return mIsEpub ? mPageModeEp : mOrientation == 0 ? mPageModeLan
            : mPageMode;
    }

    public int getReadMode() {
        return mReadMode;
    }

    public int getScreenCloseMode() {
        return mScreenCloseMode;
    }

    public void initConfig(final boolean isEpub) {
        mIsEpub = isEpub;
        // EPUB forces portrait at load, and the stored orientation is not read for it.
        if(isEpub){
            mOrientation = 1;
        }else{
            mOrientation = getConfig("orientation", 1);
        }
        mPageModeEp = getConfig("ReadModeEp", 0);
        mPageModeLan = getConfig("ReadModeLan", 2);
        mPageMode = getConfig("ReadMode", 0);
        mScreenCloseMode = getConfig("ScreenCloseMode", 0);
        mReadMode = getConfig("ReadModeDayNight", 0);
        mFontSize = getConfig("fontSize", 0);
        mAlpha = getConfig("Alpha", 0);
    }

    public boolean isOrientationPortrait() {
        return mOrientation == 1;
    }

    public void saveAlpha(int alpha) {
        if (mAlpha != alpha) {
            mAlpha = alpha;
            saveConfig("Alpha", mAlpha);
        }
    }

    public void saveConfig(String key, int value) {
        SharedPreferences share = mActivity.getSharedPreferences("ss_Config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt(key, value);
        // commit() writes synchronously, and its success flag is discarded.
        editor.commit();
    }

    public void saveFontSize(int fontSize) {
        if (mFontSize != fontSize) {
            mFontSize = fontSize;
            saveConfig("fontSize", mFontSize);
        }
    }
    
	 /**
     * 增大字号
     */
    public void zoomInFontSize(){
    	// Steps by 1 with no bound and no change check, so every call writes; zoomOutFontSize
    	// below does the same downward.
    	mFontSize += 1;
        saveConfig("fontSize", mFontSize);
    }
    
    /**
     * 减小字号
     */
    public void zoomOutFontSize(){
    	mFontSize -= 1;
        saveConfig("fontSize", mFontSize);
    }

    public void saveOrientation(int orientation) {
        // For non-EPUB books, changing orientation also changes which page-mode slot getPageMode
        // and savePageMode use.
        if (mOrientation != orientation) {
            mOrientation = orientation;
            saveConfig("orientation", orientation);
        }
    }

    /**
     * The slot is chosen as in getPageMode, so a saved mode is read back only under the same EPUB
     * flag and orientation. For example, saving in landscape leaves the portrait mode untouched.
     */
    public void savePageMode(int pageMode) {
        if (mIsEpub) {
            if (mPageModeEp != pageMode) {
                mPageModeEp = pageMode;
                saveConfig("ReadModeEp", pageMode);
            }
        } else if (mOrientation == 0) {
            if (mPageModeLan != pageMode) {
                mPageModeLan = pageMode;
                saveConfig("ReadModeLan", pageMode);
            }
        } else {
            if (mPageMode != pageMode) {
                mPageMode = pageMode;
                saveConfig("ReadMode", pageMode);
            }
        }
    }

    public void saveReadMode(int readMode) {
        if (mReadMode != readMode) {
            mReadMode = readMode;
            saveConfig("ReadModeDayNight", readMode);
        }
    }

    public void saveScreenCloseMode(int screenCloseMode) {
        if (mScreenCloseMode != screenCloseMode) {
            mScreenCloseMode = screenCloseMode;
            saveConfig("ScreenCloseMode", screenCloseMode);
        }
    }

}
