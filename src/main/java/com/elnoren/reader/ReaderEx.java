/*
 * Builds the reader from the intent's file path. A BitmapManager supplies the page counts to
 * mBookReaderInfo and is handed to BookPageLoader, while HorSlidePage draws in BookView and calls
 * this activity back as ReaderListener and NoteListener. mBookReaderInfo is the shared state: the
 * layout listener sets its screen size and loadingPageSuccess sets its current page. A note goes
 * through onLongPress, onLongPressMove and onLongPressUp in that order and is stored in mNotes as
 * page fractions. drawCurPageNote paints on each page bitmap only the notes not yet drawn on it.
 */
package com.elnoren.reader;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.other.document.Book;
import com.elnoren.reader.bookreader.BookPageInfo;
import com.elnoren.reader.bookreader.BookPageLoader;
import com.elnoren.reader.bookreader.BookReaderConfig;
import com.elnoren.reader.bookreader.BookReaderInfo;
import com.elnoren.reader.bookreader.HorSlidePage;
import com.elnoren.reader.bookreader.NoteListener;
import com.elnoren.reader.bookreader.ReaderListener;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.util.BitmapManager;
import com.elnoren.reader.view.BookView;
import com.gartetor.core.R;
import com.gartetor.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

/**
 * The book reader: opens the book whose path is the intent's data and shows its pages, turned by
 * sliding. A long press and drag marks a note on the page, kept while the book is open.
 */
public class ReaderEx extends Activity implements ReaderListener, NoteListener {

    private BookReaderInfo mBookReaderInfo;
    private BookPageLoader mBookPageLoader;
    private HorSlidePage mPageMode;
    private BookView mBookView;
    private View mLoadingView;
    private TextView mPageNoView;

    /** Notes of each page, as fractions of the page's width and height. */
    private final HashMap<PageInfo, List<RectF>> mNotes = new HashMap<PageInfo, List<RectF>>();
    /** How many notes each page bitmap already has drawn on it. */
    private final WeakHashMap<Bitmap, Integer> mDrawnNotes = new WeakHashMap<Bitmap, Integer>();
    /**
     * The page a note in progress was started on; its rect turns the finished note into fractions.
     */
    private BookPageInfo mNotePage;
    /**
     * The note being dragged, in view coordinates; it stays null when a long press misses the
     * page, which makes move and up events do nothing.
     */
    private RectF mNewNote;
    private final Paint mNotePaint = new Paint();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader);
        mLoadingView = findViewById(R.id.loading);
        mPageNoView = findViewById(R.id.page_no);
        mNotePaint.setColor(0x66ffd400);

        // Precondition: the intent carries a data URI with a path; without one this line throws.
        String bookPath = getIntent().getData().getPath();
        // The extension alone, in any case, decides EPUB handling; Locale.ROOT keeps the
        // lowercasing the same in every locale.
        boolean isEpub = bookPath.toLowerCase(Locale.ROOT).endsWith(".epub");
        BitmapManager bitmapManager = new BitmapManager(bookPath);

        mBookReaderInfo = new BookReaderInfo();
        mBookReaderInfo.mBookReaderConfig = new BookReaderConfig(this);
        mBookReaderInfo.mBookReaderConfig.initConfig(isEpub);
        mBookReaderInfo.pageInfo = bitmapManager.getPageCounts();
        mBookReaderInfo.mTotalPage = bitmapManager.getTotalPage();
        if (isEpub) {
            // An EPUB is shown in portrait; its page total is known, so each page is loaded by number.
            mBookReaderInfo.mIsEpub = true;
            mBookReaderInfo.mEpubPageStatus = 1;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Other books follow the device and record its orientation, 0 for landscape and 1
            // otherwise.
            saveOrientation(getResources().getConfiguration());
        }
        // Falls back to the file name when the metadata is missing or its title is empty.
        Book book = new PdzReader().getMetaData(bookPath);
        mBookReaderInfo.mBookTitle = book != null && !StringUtil.isEmpty(book.title)
                ? book.title : new File(bookPath).getName();
        setTitle(mBookReaderInfo.mBookTitle);

        mBookPageLoader = new BookPageLoader();
        mBookPageLoader.setBitmapManager(bitmapManager);
        mBookPageLoader.setBookReaderInfo(mBookReaderInfo);

        mBookView = findViewById(R.id.book_view);
        // The page mode and the view hold each other, and the view gets its mode here, before it
        // is sized or laid out, because BookView forwards those calls to it.
        mPageMode = new HorSlidePage();
        mPageMode.setBookPageLoader(mBookPageLoader);
        mBookView.setPageMode(mPageMode);
        mPageMode.setBookView(mBookView);
        mPageMode.setNoteListener(this);
        mBookView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int width = right - left;
                int height = bottom - top;
                // Only a real size change reaches the loader: zero sizes during first layout are
                // skipped, and so is a relayout at the same 1080x1920.
                if (width > 0 && height > 0 && (width != oldRight - oldLeft || height != oldBottom - oldTop)) {
                    mBookReaderInfo.mScreenWidth = width;
                    mBookReaderInfo.mScreenHeight = height;
                    mBookPageLoader.setPageSize(width, height);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        mBookPageLoader.stopLoad();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An EPUB keeps the portrait orientation set in onCreate, so only other books record the
        // new one, while every book's page mode is told of the change.
        if (!mBookReaderInfo.isEpubBook()) {
            saveOrientation(newConfig);
        }
        mPageMode.orientationChanged();
    }

    private void saveOrientation(Configuration config) {
        mBookReaderInfo.mBookReaderConfig.saveOrientation(
                config.orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1);
    }

    @Override
    public BookReaderInfo getBookReaderInfo() {
        return mBookReaderInfo;
    }

    @Override
    public void onLoadStatusChanged() {
        mLoadingView.setVisibility(mPageMode.isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onPageChanged(PageInfo pageInfo) {
        mPageNoView.setText(String.valueOf(pageInfo.pageNo));
    }

    @Override
    public void loadingPageSuccess(BookPageInfo bookPageInfo) {
        // Kept so that a long press can be tested against the shown page's rect.
        mBookReaderInfo.mCurPage.mBookPageInfo = bookPageInfo;
    }

    @Override
    public void showHintMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLongPress(MotionEvent e) {
        BookPageInfo page = mBookReaderInfo.mCurPage.mBookPageInfo;
        // A press outside the shown page, or before any page has loaded, starts no note.
        if (page != null && page.mPageRectF != null && page.mPageRectF.contains(e.getX(), e.getY())) {
            mNotePage = page;
            // Starts as a point at the press; move and up stretch its right and bottom corner.
            mNewNote = new RectF(e.getX(), e.getY(), e.getX(), e.getY());
        }
    }

    @Override
    public void onLongPressMove(MotionEvent e) {
        if (mNewNote != null) {
            // The press point stays as left and top, so right may end up left of it until sort in
            // onLongPressUp orders the sides.
            mNewNote.right = e.getX();
            mNewNote.bottom = e.getY();
        }
    }

    @Override
    public void onLongPressUp(MotionEvent e) {
        if (mNewNote == null) {
            return;
        }
        // Takes the final finger position before the rectangle is closed.
        onLongPressMove(e);
        mNewNote.sort();
        RectF page = mNotePage.mPageRectF;
        // With the page at left 100, top 50, 800 wide and 1000 high, a drag from (500,550) to
        // (300,350) sorts to 300,350,500,550 and is stored as 0.25, 0.3, 0.5, 0.5.
        RectF note = new RectF((mNewNote.left - page.left) / page.width(), (mNewNote.top - page.top) / page.height(),
                (mNewNote.right - page.left) / page.width(), (mNewNote.bottom - page.top) / page.height());
        // Notes are keyed by PageInfo, which compares by type and number, so a reloaded page finds
        // its notes again.
        List<RectF> notes = mNotes.get(mNotePage.mPageInfo);
        if (notes == null) {
            notes = new ArrayList<RectF>();
            mNotes.put(mNotePage.mPageInfo, notes);
        }
        notes.add(note);
        // Cleared so that later move and up events start nothing until the next long press on the
        // page.
        mNewNote = null;
        mBookView.postInvalidate();
    }

    @Override
    public void drawCurPageNote(BookPageInfo bookPageInfo) {
        List<RectF> notes = mNotes.get(bookPageInfo.mPageInfo);
        Bitmap bitmap = bookPageInfo.mBitmap;
        // A bitmap not in the map has none of its notes drawn yet, so all of them are drawn; the
        // weak keys let released bitmaps drop out of the map.
        Integer drawn = mDrawnNotes.get(bitmap);
        int from = drawn == null ? 0 : drawn;
        if (notes == null || from >= notes.size()) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        // Only notes added since this bitmap was last painted are drawn: with 3 notes and 2 drawn,
        // only the third is.
        for (RectF note : notes.subList(from, notes.size())) {
            // The fractions are multiplied by the bitmap's own size, so a note lands in the same
            // place at any render size.
            canvas.drawRect(note.left * bitmap.getWidth(), note.top * bitmap.getHeight(),
                    note.right * bitmap.getWidth(), note.bottom * bitmap.getHeight(), mNotePaint);
        }
        mDrawnNotes.put(bitmap, notes.size());
        // The page was drawn before its new notes; draw it once more.
        mBookView.postInvalidate();
    }
}
