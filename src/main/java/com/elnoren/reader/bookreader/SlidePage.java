/*
 * Lets the user drag, fling and pinch-zoom the current page as a rectangle, mCurRect, with zoom
 * limited to 1x–2x. Touches reach the scale detector first, and while a pinch is active no other
 * gesture runs. Otherwise the base detector gets them, and long-press moves and releases go to the
 * note listener. Page size is the bitmap scaled to the screen times mScaleRatio, but never smaller
 * than the screen; smaller pages are centred. When a pinch ends, subclasses decide in
 * checkTurnPage whether to turn, and the loader is given the zoomed page size.
 */
package com.elnoren.reader.bookreader;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.elnoren.reader.view.BookView;

public abstract class SlidePage extends PageShowMode implements
		ScaleGestureDetector.OnScaleGestureListener {
	// 缩放手势识别
	private ScaleGestureDetector mScaleGestureDetector;
	// 当前页面位置偏移
	protected PointF mCurRectOffset = new PointF(0, 0);
	// 当前页面区域
	protected RectF mCurRect = new RectF(0, 0, 100, 100);
	// 上一页页面区域
	protected RectF mPrevRect = new RectF(0, 0, 100, 100);

	// 缩放比率
	protected float mScaleRatio = 1f;
	// 是否处于手势缩放
	protected boolean mScaling = false;
	// 是否处于长按状态
	protected boolean mLongPress = false;

	protected Paint mBlankPagePaint;

	protected static final float MIN_SCALE_RATIO = 1.0f;
	protected static final float MAX_SCALE_RATIO = 2.0f;

	// 页面范围
	protected static final int CLICK_PAGE_LEFT = -1;
	protected static final int CLICK_PAGE_RIGHT = 1;
	protected static final int CLICK_PAGE_MIDDLE = 0;
	protected static final int CLICK_PAGE_TOP = -2;
	protected static final int CLICK_PAGE_BOTTOM = 2;

	// 当前位图的宽
	protected float mBitmapWidth = -1;
	// 当前位图的高
	protected float mBitmapHeight = -1;

	protected boolean mPageChanged = true;
	
	protected SlidePage() {
		mCanScale = true;
		mBlankPagePaint = new Paint();
		mBlankPagePaint.setStyle(Paint.Style.FILL);
	}

	protected void checkPageRange() {
		reloadPageSize();
	}

	@Override
	public void computeScrollOper() {
		// During a turn the subclass offset shifts the scroller position; otherwise the scroller
		// position is used directly.
		if (mInPageAnimation) {
			mCurRect.offsetTo(mScroller.getCurrX() + mCurRectOffset.x,
					mScroller.getCurrY() + mCurRectOffset.y);
		} else {
			mCurRect.offsetTo(mScroller.getCurrX(), mScroller.getCurrY());
		}
	}

	@Override
	public boolean doTouchEvent(MotionEvent event) {
		if (mCanScale) {
			mScaleGestureDetector.onTouchEvent(event);
		}
		if (mScaling) {
			return false;
		}

		if (super.doTouchEvent(event)) {
			return true;
		}
		// Reached only when the base detector did not consume the event. mLongPress is set in
		// onLongPress and cleared on release.
		if (mLongPress && !isLoading) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_MOVE) {
				mNoteListener.onLongPressMove(event);
			} else if (action == MotionEvent.ACTION_UP) {
				mNoteListener.onLongPressUp(event);
				mLongPress = false;
			}
		}
		return false;
	}

	/**
	 * Example: portrait 1080x1920 screen, 540x960 bitmap, ratio 1 → scale min(2,2)=2 → 1080x1920.
	 * A 1000-wide page on that screen gets x += 40.
	 */
	protected void drawBookPageInfo(Canvas canvas, BookPageInfo bpi, float x,
			float y, boolean isCurPage) {
		Matrix matrix = new Matrix();
		float scale = calBitmapScale(bpi);
		if (bpi != null && bpi.mBitmap != null) {
			mBitmapWidth = bpi.mBitmap.getWidth() * scale;
			mBitmapHeight = bpi.mBitmap.getHeight() * scale;
		}

		if (mScreenWidth > mBitmapWidth) {
			x += (mScreenWidth - mBitmapWidth) / 2;
		}
		if (mScreenHeight > mBitmapHeight) {
			y += (mScreenHeight - mBitmapHeight) / 2;
		}
		matrix.setScale(scale, scale);
		matrix.postTranslate(x, y);

		if (bpi != null && bpi.mBitmap != null) {
			canvas.drawBitmap(bpi.mBitmap, matrix, null);
			// Screen rectangle of the drawn page, needed before the note listener is called below.
			bpi.mPageRectF = new RectF(x, y, (x + mBitmapWidth), (y + mBitmapHeight));
		} else {
			canvas.drawRect(x, y, x + mBitmapWidth, y + mBitmapHeight, mBlankPagePaint);
		}

		if (isCurPage && !isLoading && !mBookReaderInfo.isEpubBook()
				&& bpi != null && bpi.mPageRectF != null) {
			mNoteListener.drawCurPageNote(bpi);
		}
	}

	@Override
	protected void onDrawView(Canvas canvas) {
		// Fills the background and refreshes the rectangle sizes; subclasses draw the pages after
		// calling this.
		canvas.drawColor(mBgColor);
		checkPageRange();
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (!isLoading) {
			mNoteListener.onLongPress(e);
			mLongPress = true;
		}
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// X is bounded to [screen width − page width, 0], and y likewise. For a 2160-wide page on
		// a 1080 screen, x stays in [-1080, 0], so the page never leaves a gap at the edges.
		mScroller.fling((int) mCurRect.left, (int) mCurRect.top,
				(int) velocityX, (int) velocityY,
				(int)(mScreenWidth-mCurRect.width()),0,
				(int)(mScreenHeight-mCurRect.height()),0);
		mBookView.postInvalidate();
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		Log.d(TAG, "onScale()-mScaleRatio:"+mScaleRatio);
		float oldScaleRatio = mScaleRatio;
		// Clamp first, then use the factor actually applied: 1.8 × 1.5 = 2.7 → 2.0, so real factor
		// ≈ 1.11. The offset keeps the point under the pinch focus fixed.
		mScaleRatio *= detector.getScaleFactor();
		if (mScaleRatio < MIN_SCALE_RATIO) {
			mScaleRatio = MIN_SCALE_RATIO;
		} else if (mScaleRatio > MAX_SCALE_RATIO) {
			mScaleRatio = MAX_SCALE_RATIO;
		}
		float realScaleFactor = mScaleRatio / oldScaleRatio;
		mCurRect.offsetTo(detector.getFocusX() - (detector.getFocusX() - mCurRect.left)
				* realScaleFactor,
				detector.getFocusY() - (detector.getFocusY() - mCurRect.top)
				* realScaleFactor);
		mBookView.postInvalidate();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		Log.d(TAG, "onScaleBegin()");
		if (mCanScale && !isLoading) {
			mScaling = true;
			return true;
		}
		return false;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		Log.d(TAG, "onScaleEnd()");
		// Clearing mScaling lets normal gestures resume on the next event.
		mScaling = false;
		checkTurnPage();
		mBookPageLoader.setPageSize(mScreenWidth * mScaleRatio, mScreenHeight * mScaleRatio);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Scroll distances are old position minus new, so negating them makes the page follow the
		// finger.
		mCurRect.offset(-distanceX, -distanceY);
		mBookView.postInvalidate();
		return true;
	}
	
	protected abstract void checkTurnPage();

	protected void reloadPageSize() {
		// The current rectangle keeps its position and takes the new size. The previous page's
		// rectangle is placed at the origin.
		PointF pt = calPageSize(mCurBookPageInfo);
		mCurRect.right = mCurRect.left + pt.x;
		mCurRect.bottom = mCurRect.top + pt.y;

		pt = calPageSize(mPrevBookPageInfo);
		if (pt == null) {
			mPrevRect.set(mCurRect);
		} else {
			mPrevRect.set(0, 0, pt.x, pt.y);
		}
	}

	private PointF calPageSize(BookPageInfo bpi) {
		PointF pt = new PointF(0, 0);
		if (bpi != null && bpi.mBitmap != null) {
			float fixScale = calBitmapScale(bpi);
			mBitmapWidth = bpi.mBitmap.getWidth() * fixScale;
			mBitmapHeight = bpi.mBitmap.getHeight() * fixScale;
		}
		// Never smaller than the screen, so dragging bounds and centring stay consistent.
		pt.x = Math.max(mScreenWidth, mBitmapWidth);
		pt.y = Math.max(mScreenHeight, mBitmapHeight);

		return pt;
	}

	private float calBitmapScale(BookPageInfo bpi) {
		if (bpi == null || bpi.mBitmap == null) {
			return mScaleRatio;
		}
		// Portrait fits the whole page; landscape fits width only, so the page may be taller than
		// the screen. Landscape example: 1920 screen, 1000-wide bitmap, ratio 1 → 1.92.
		if (mBookReaderInfo.mBookReaderConfig.isOrientationPortrait()) {
			return Math.min(mScreenWidth * mScaleRatio / bpi.mBitmap.getWidth(),
					mScreenHeight * mScaleRatio / bpi.mBitmap.getHeight());
		} else {
			return mScreenWidth * mScaleRatio / bpi.mBitmap.getWidth();
		}
	}

	@Override
	public void setBookView(BookView bookView) {
		super.setBookView(bookView);
		mScaleGestureDetector = new ScaleGestureDetector(mContext, this);
	}
	
	@Override
	public void setBlankPageColor(int blankPageColor) {
		super.setBlankPageColor(blankPageColor);
		mBlankPagePaint.setColor(blankPageColor);
	}
	
	@Override
	public void setScreen(int w, int h) {
		super.setScreen(w, h);
		mBitmapWidth = w;
		mBitmapHeight = h;
	}

	@Override
	protected void pageAnimationOver() {
		super.pageAnimationOver();
		mCurRectOffset.set(0, 0);
		mPageChanged = true;
	}

	@Override
	public void resetPagePos() {
		super.resetPagePos();
		mCurRect.offsetTo(0, 0);
	}
	
	@Override
	public void orientationChanged() {
		super.orientationChanged();
		// Rotation drops the zoom to 1, moves the page to the origin and gives the loader the
		// plain screen size.
		mScaleRatio = 1;
		resetPagePos();
		mBookPageLoader.setPageSize(mScreenWidth, mScreenHeight);
	}
}
