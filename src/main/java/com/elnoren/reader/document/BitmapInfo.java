/*
 * Combines a BitmapData with optional header and footer text into a mutable page bitmap. getBitmap
 * decodes a new bitmap on every call and, when it draws a footer, records the footer's band in
 * mPageNoRectF. mBookReaderInfo only supplies the screen width that sizes the text.
 */
package com.elnoren.reader.document;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.elnoren.reader.bookreader.BookReaderInfo;

/**
 * Turns a page's data into the bitmap that is shown, with the book's header at the top and the
 * page number as footer at the bottom where they are set.
 */
public class BitmapInfo {

    /** Where the footer is drawn, in the page bitmap; null without a footer. */
    public RectF mPageNoRectF;

    private final BookReaderInfo mBookReaderInfo;
    private BitmapData mBitmapData;
    private String mHeader;
    private String mFooter;

    public BitmapInfo(BookReaderInfo bookReaderInfo) {
        mBookReaderInfo = bookReaderInfo;
    }

    public void setBitmapData(BitmapData bitmapData) {
        mBitmapData = bitmapData;
    }

    public void setHeader(String header) {
        mHeader = header;
    }

    public void setFooter(String footer) {
        mFooter = footer;
    }

    /**
     * Decodes the page into a mutable bitmap, so that notes can be drawn on it.
     */
    public Bitmap getBitmap() {
        // Needs setBitmapData with stored bytes before this call.
        byte[] data = mBitmapData.getBitmapData();
        Bitmap page = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Bytes that do not decode give null, and nothing is drawn.
        if (page == null) {
            return null;
        }
        // The copy is a new ARGB_8888 bitmap, which is mutable, so this canvas and later note
        // drawing can paint on it; the decoded original is recycled once copied.
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(page, 0, 0, null);
        page.recycle();
        if (mHeader != null || mFooter != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            // Text in proportion to the page as it is shown on this screen.
            paint.setTextSize(Math.max(12f, bitmap.getWidth() * 24f / Math.max(mBookReaderInfo.mScreenWidth, 480)));
            // Header and footer each get a band 1.5 times the text size, 60 for text of 40, and
            // each baseline sits one descent above the band's bottom so the letters stay inside
            // it.
            float band = paint.getTextSize() * 1.5f;
            if (mHeader != null) {
                canvas.drawText(mHeader, bitmap.getWidth() / 2f, band - paint.descent(), paint);
            }
            if (mFooter != null) {
                // Set only when a footer is drawn, so a later call without a footer keeps the
                // previous rect.
                mPageNoRectF = new RectF(0, bitmap.getHeight() - band, bitmap.getWidth(), bitmap.getHeight());
                canvas.drawText(mFooter, bitmap.getWidth() / 2f, bitmap.getHeight() - paint.descent(), paint);
            }
        }
        return bitmap;
    }

    @Override
    public String toString() {
        return "BitmapInfo [mHeader=" + mHeader + ", mFooter=" + mFooter + ", mPageNoRectF=" + mPageNoRectF + "]";
    }

    /** The page's full size, the largest it can be rendered at. */
    public PointF getMaxSize() {
        return new PointF(mBitmapData.getMaxWidth(), mBitmapData.getMaxHeight());
    }
}
