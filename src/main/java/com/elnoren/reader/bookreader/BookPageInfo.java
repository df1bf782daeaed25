/*
 * Holds one page ready for display: its bitmap, layout info, decoded data and screen rectangle.
 * mStatus guards the bitmap. prepareDraw marks the page as drawing and loads the bitmap lazily,
 * and drawOver clears the mark.
 */
package com.elnoren.reader.bookreader;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.elnoren.reader.document.BitmapInfo;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.document.PageOutDataInfo;

public class BookPageInfo {
	public final static int STATUS_NORMAL = 0;
	public final static int STATUS_DRAWING = 1;

	public int mStatus;

	public Bitmap mBitmap;
	public PageInfo mPageInfo;
	public BitmapInfo mBitmapInfo;
	public PageOutDataInfo mPageOutData;

	public RectF mPageRectF;

	public BookPageInfo() {
		mStatus = STATUS_NORMAL;
	}

	public void recycle() {
		// While a draw is in progress, recycle does nothing, so the bitmap survives until drawOver
		// and a later recycle.
		if (mStatus != STATUS_DRAWING && mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	public void prepareDraw() {
		mStatus = STATUS_DRAWING;

		// 延迟加载 mBitmap
		if (mBitmap == null) {
			mBitmap = mBitmapInfo.getBitmap();
		}
	}

	public void drawOver() {
		mStatus = STATUS_NORMAL;
	}

	public boolean isPointInPageNoRect(float x, float y) {
		// With no page-number rectangle, no point counts as a hit.
		if (mBitmapInfo.mPageNoRectF == null) {
			return false;
		} else {
			return mBitmapInfo.mPageNoRectF.contains(x, y);
		}
	}

	@Override
	public String toString() {
		return "BookPageInfo [mBitmapInfo=" + mBitmapInfo + ", mPageOutData=" + mPageOutData
				+ ", mPageInfo=" + mPageInfo + ", mPageRectF=" + mPageRectF + "]";
	}
}
