/*
 * Shows book pages as bitmaps in a reader view and turns them. It keeps the current, previous and
 * next page infos taken from a BookPageLoader, and reloads all three whenever the current one is
 * missing. Touch events go through a GestureDetector back to this object, and page-turn motion is
 * driven by a Scroller. When the scroller stops, the loader's page number moves by mPageDirection
 * and the listener is notified. setBookView must run before any touch, scroll or loading call,
 * because it creates the scroller and detector and takes the listener from the view's context.
 * Subclasses supply onDrawView and computeScrollOper.
 */
package com.elnoren.reader.bookreader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.elnoren.core.Res;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.view.BookView;

public abstract class PageShowMode implements GestureDetector.OnGestureListener {
	/**
	 * Uses the runtime class, so log lines name the concrete subclass rather than this base.
	 */
	public final String TAG = getClass().getSimpleName();
	// 画布宽度
	protected int mScreenWidth;
	// 画布高度
	protected int mScreenHeight;
	// 最大距离,对角线长
	protected float mMaxLength;
	// 阅读器配置信息
	protected BookReaderInfo mBookReaderInfo;
	// 上下文
	protected Context mContext;
	// 通知
	protected ReaderListener mActionListener;
	protected NoteListener mNoteListener;
	// 视图
	protected BookView mBookView;
	// 背景色
	protected int mBgColor;
	// 空白区域色
	protected int mBlankPageColor;
	// 页面加载
	protected BookPageLoader mBookPageLoader;
	// 当前页
	protected BookPageInfo mCurBookPageInfo = null;
	// 上一页
	protected BookPageInfo mPrevBookPageInfo = null;
	// 下一页
	protected BookPageInfo mNextBookPageInfo = null;
	// 是否载入
	public boolean isLoading = false;
	// 页面翻转方向
	protected int mPageDirection = 0;
	// 是否第一页
	protected boolean mIsFirstPage = false;
	// 是否最后一页
	protected boolean mIsLastPage = false;
	// 页面边缘距离
	protected float mMargin;
	// 是否可缩放
	protected boolean mCanScale;
	// 是否处于翻页动画
	protected boolean mInPageAnimation;
	// 翻页状态
	protected int mTurnPageStatus;
	// 页面滚动控制器
	protected Scroller mScroller;
	//手势检测器
	private GestureDetector mDetector;
	// 异步任务
	protected Handler mHandler = new Handler();
	// 背面透明度
	protected float backFaceAlpha;
	// 动画结束事件标记
	protected boolean mEndAnimationFlag;

	/**
	 * Defaults are a gray background, white blank pages, a margin of 30, no scaling and turn
	 * status 0.
	 */
	protected PageShowMode() {
		mBgColor = Color.GRAY;
		mBlankPageColor = Color.WHITE;
		mMargin = 30;
		mCanScale = false;
		mTurnPageStatus = 0;
		mEndAnimationFlag = false;
	}

	public void abortAnimation() {
		// Stopping a running turn jumps straight to its final position and completes the page
		// change. It also sets mEndAnimationFlag so that onSingleTapUp swallows the tap that
		// stopped it.
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			computeScrollOper();
			pageAnimationOver();
			checkPageChanged();
			mEndAnimationFlag = true;
		} else {
			mEndAnimationFlag = false;
		}
	}

	/**
	 * 计算翻页方向。
	 */
	protected void calPageDirection(MotionEvent e) {
		// Tap zones are screen thirds, with columns tested first: left or top means -1 and right
		// or bottom means 1. The centre cell leaves the direction unchanged. With integer
		// division, width 900 gives x < 300 → -1 and x > 600 → 1.
		if (e.getX() < mScreenWidth / 3) {
			mPageDirection = -1;
		} else if (e.getX() > mScreenWidth * 2 / 3) {
			mPageDirection = 1;
		} else if (e.getY() < mScreenHeight / 3) {
			mPageDirection = -1;
		} else if (e.getY() > mScreenHeight * 2 / 3) {
			mPageDirection = 1;
		}
	}

	public boolean canDrawView() {
		boolean isDrawed = false;
		
		// Needs the current page, plus the neighbour in the turn direction; direction 0 needs only
		// the current page. When idle it also refreshes the first/last flags.
		if (mCurBookPageInfo != null && (mPageDirection != 1 || mNextBookPageInfo != null)
				&& (mPageDirection != -1 || mPrevBookPageInfo != null)) {
			if (mPageDirection == 0) {
				mIsFirstPage = mBookPageLoader.isFirstPage();
				mIsLastPage = mBookPageLoader.isLastPage();
			}
			isDrawed = true;
		}

		return isDrawed;
	}

	/**
	 * 计算滚动位置。
	 */
	public void computeScroll() {
		// Each step moves the page and posts a redraw while the scroller runs. The finishing
		// branch runs once, because pageAnimationOver clears mInPageAnimation.
		if (mScroller.computeScrollOffset()) {
			mInPageAnimation = true;
			computeScrollOper();
			mBookView.postInvalidate();
		} else if (mInPageAnimation) {
			pageAnimationOver();
			checkPageChanged();
		}
	}

	public void dismissWaitingDialog() {
		isLoading = false;
		mActionListener.onLoadStatusChanged();
	}

	public boolean doTouchEvent(MotionEvent event) {
		// mDetector is created in setBookView.
		return mDetector.onTouchEvent(event);
	}

	public void draw(Canvas canvas) {
		// If pages are not ready, the waiting indicator is shown. A missing current page is
		// reloaded with its missing bitmaps prepared on worker threads, and the subclass then
		// draws whatever is present.
		if (!canDrawView()) {
			showWaitingDialog();
		}
		if (mCurBookPageInfo == null) {
			reloadBookPageInfos();
		}
		onDrawView(canvas);
	}

	public void layout(boolean changed, int l, int t, int r, int b) {
		if (!canDrawView()) {
			showWaitingDialog();
		}
		if (mCurBookPageInfo == null) {
			reloadBookPageInfos();
		}
	}

	public void loadFinish(boolean redraw) {
		Log.d("PageMode", "loadFinish-mPageDirection:"+mPageDirection + ",isLoading:"+isLoading);
		// Acts only while waiting or when a redraw is asked for. The reload is posted to mHandler
		// and passes false, so prepareDraw runs inline on that handler's thread.
		if (isLoading || redraw) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					reloadBookPageInfos(false);
					if (mCurBookPageInfo != null) {
						mBookView.invalidate();
					}
				}
			});
		}
	}

	@Override
	public boolean onDown(MotionEvent event) {
		// A new touch first finishes any running turn and refreshes the boundary flags. It resets
		// the turn status so that first/last hints can show again. Returning true lets the
		// detector follow the rest of the gesture.
		abortAnimation();
		mIsFirstPage = mBookPageLoader.isFirstPage();
		mIsLastPage = mBookPageLoader.isLastPage();
		mTurnPageStatus = 0;
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// This is the tap that aborted an animation; consume it instead of forwarding it.
		if (mEndAnimationFlag) {
			mEndAnimationFlag = false;
			return true;
		}
		return mActionListener.onSingleTapUp(e);
	}
	
	protected void checkPageChanged(){
		// Only ±1 moves the loader. Direction is reset to 0 in every case, so a repeated call
		// cannot move the page twice.
		if (mPageDirection == 1 || mPageDirection == -1) {
			mBookPageLoader.moveCurPageNo(mPageDirection);
			mIsFirstPage = mBookPageLoader.isFirstPage();
			mIsLastPage = mBookPageLoader.isLastPage();
			PageInfo pi = mBookPageLoader.getCurPageInfo();
			mActionListener.onPageChanged(pi);
		}
		mPageDirection = 0;
	}
	
	protected void pageAnimationOver(){
		mInPageAnimation = false;
		System.gc();
	}

	public void reloadBookPageInfos() {
		reloadBookPageInfos(true);
	}

	public void reloadBookPageInfos(boolean isRunInMainThread) {
		// Order matters: the old infos are marked drawn, the three new ones are loaded, and only
		// then are the old ones recycled and replaced. If no current page comes back, the loader
		// is notified and the waiting state stays until loadFinish retries.
		releaseBookPageInfo(mCurBookPageInfo);
		releaseBookPageInfo(mPrevBookPageInfo);
		releaseBookPageInfo(mNextBookPageInfo);

		BookPageInfo curBpi = loadBookPageBitmap(
				mBookPageLoader.getCurPage(), isRunInMainThread);
		BookPageInfo preBpi = loadBookPageBitmap(
				mBookPageLoader.getPrevPage(), isRunInMainThread);
		BookPageInfo nextBpi = loadBookPageBitmap(
				mBookPageLoader.getNextPage(), isRunInMainThread);
		
		recycleBookPageInfo(mCurBookPageInfo);
		recycleBookPageInfo(mPrevBookPageInfo);
		recycleBookPageInfo(mNextBookPageInfo);

		mCurBookPageInfo = curBpi;
		mPrevBookPageInfo = preBpi;
		mNextBookPageInfo = nextBpi;

		if (mCurBookPageInfo != null) {
			dismissWaitingDialog();
			mActionListener.loadingPageSuccess(mCurBookPageInfo);
		} else {
			mBookPageLoader.notifyLoader(true);
		}
	}
	
	private void releaseBookPageInfo(BookPageInfo bpi){
		if (bpi != null) {
			bpi.drawOver();
		}
	}
	
	private void recycleBookPageInfo(BookPageInfo bpi){
		if (bpi != null) {
			bpi.recycle();
		}
	}

	/**
	 * Returns the same object so callers can assign it immediately. A missing bitmap is prepared
	 * on a new thread that posts a redraw when done; otherwise prepareDraw runs on the caller's
	 * thread.
	 */
	protected BookPageInfo loadBookPageBitmap(final BookPageInfo bpi,
			boolean createBitmapInThread) {
		if (bpi != null) {
			if (bpi.mBitmap == null && createBitmapInThread) {
				new Thread() {
					@Override
					public void run() {
						bpi.prepareDraw();
						mBookView.postInvalidate();
					}
				}.start();
			} else {
				bpi.prepareDraw();
			}
		}
		return bpi;
	}

	/**
	 * Empty hook; SlidePage overrides it to move the page back to the origin.
	 */
	public void resetPagePos() {

	}
	
	public void orientationChanged() {
		
	}

	/**
	 * Links both ways so the loader can call back into this mode, for example loadFinish.
	 */
	public void setBookPageLoader(BookPageLoader bookPageLoader) {
		mBookPageLoader = bookPageLoader;
		mBookPageLoader.setPageMode(this);
	}
	
	public void setBookView(BookView bookView) {
		mBookView = bookView;
		mContext = mBookView.getContext();
		// The view's context must implement ReaderListener or this cast throws.
		mActionListener = (ReaderListener) mContext;
		mBookReaderInfo = mActionListener.getBookReaderInfo();
		mScroller = new Scroller(mContext);
		mDetector = new GestureDetector(mContext, this);
		mDetector.setIsLongpressEnabled(true);
	}
	
	public void setCanScale(boolean canScale) {
		mCanScale = canScale;
	}
	
	public void setMargin(float margin) {
		mMargin = margin;
	}
	
	public void setScreen(int w, int h) {
		mScreenWidth = w;
		mScreenHeight = h;
		// Diagonal of the canvas, for example 1080x1920 → about 2202.9.
		mMaxLength = (float) Math.hypot(mScreenWidth, mScreenHeight);
	}

	public void setNoteListener(NoteListener noteListener) {
		this.mNoteListener = noteListener;
	}
	
	public void showWaitingDialog() {
		// Notifies only on the false→true change, whereas dismissWaitingDialog always notifies.
		if (!isLoading) {
			isLoading = true;
			mActionListener.onLoadStatusChanged();
		}
	}

	protected void tipFirstPage() {
		// Status -1 suppresses repeated first-page hints until onDown resets it to 0; tipLastPage
		// uses 1 the same way.
		if (mTurnPageStatus != -1) {
			mActionListener.showHintMessage(mContext.getString(Res.getStringId(mContext, "already_first_page")));
			mTurnPageStatus = -1;
		}
	}

	protected void tipLastPage() {
		if (mTurnPageStatus != 1) {
			mActionListener.showHintMessage(mContext.getString(Res.getStringId(mContext, "already_last_page")));
			mTurnPageStatus = 1;
		}
	}

	protected abstract void onDrawView(Canvas canvas);

	public abstract void computeScrollOper();

	public void setPageBackFaceAlpha(float alpha) {
		backFaceAlpha = alpha;
	}

	public void setBlankPageColor(int blankPageColor) {
		this.mBlankPageColor = blankPageColor;
	}
	
	public void setBgColor(int bgColor) {
		this.mBgColor = bgColor;
	}
}
