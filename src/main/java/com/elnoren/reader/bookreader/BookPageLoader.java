/*
 * Keeps a small window of decoded pages around the current one, filled by one background thread.
 * Each pass loads offsets 0, +1, -1, +2 and -2, then the thread waits on mBookPages. UI calls only
 * record requests: moves go into mMovePos, and redraws, clears and pauses are flags. notifyLoader
 * wakes the thread, which applies the requests and restarts its pass. setBookReaderInfo and
 * setBitmapManager are needed before loading, since the loader dereferences both.
 */
package com.elnoren.reader.bookreader;

import android.graphics.PointF;
import android.util.Log;

import com.elnoren.reader.document.BitmapInfo;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.document.PageOutDataInfo;
import com.elnoren.reader.util.BitmapManager;

public class BookPageLoader {

	public BookPages mBookPages;
	private BitmapManager mBitmapManager;

	private PageShowMode pageMode;

	private BookLoaderThread loadThread;
	private BookReaderInfo mBookReaderInfo;

	/**
	 * In epub stream mode (mEpubPageStatus 2), this is the offset of the last fetched page,
	 * relative to the current page.
	 */
	private int lastLoadDirection = 0;

	/**
	 * This is the size given to the bitmap manager. -1 means unset, so the first new width is
	 * applied unconditionally.
	 */
	private PointF mPageSize = new PointF(-1, -1);

	/**
	 * This caps the page size. A negative x means setPageSize has not yet set it from the screen.
	 */
	private PointF mMaxPageSize = new PointF(-1, -1);

	private boolean mRedraw = false;
	private boolean mStopLoad = false;
	// 暂停加载标识
	private boolean mPauseLoad = false;

	/**
	 * The loader holds this for a whole pass, and pauseLoad locks it to wait for that pass to end.
	 */
	private Object mPauseObj = new Object();

	/**
	 * reLoadData sets this flag. While it is set, getPageByOffset returns null, and the loader
	 * empties mBookPages at its next isReLoad check.
	 */
	private boolean mClearPages = false;

	/**
	 * These are moves not yet applied to mBookPages. They are written under mMovePosLock, and the
	 * loader resets them to 0.
	 */
	private Integer mMovePos = 0;

	private Object mMovePosLock = new Object();

	/**
	 * These hold the first and last page numbers found in stream mode. Each stays 0 until the
	 * loader reaches that end.
	 */
	private int mFirstPageNo = 0;
	private int mLastPageNo = 0;

	public BookPageLoader() {

		mBookPages = new BookPages();
	}

	public PageInfo getCurPageInfo() {
		return mBookPages.offsetPos(mMovePos);
	}

	/**
	 * Returns false when there is no PageInfo at the offset or no non-empty bitmap data. It
	 * returns true otherwise, including when a page was already cached and replace is false.
	 */
	private boolean putPageByOffset(int offset, boolean replace) {

		Log.d("BookPageLoader", "putPageByOffset:" + offset + ";mPageWidth:"
				+ mPageSize.x + ";mPageHeight:" + mPageSize.y + ";replace:"
				+ replace);

		if (getPageByOffset(offset) == null || replace) {

			PageInfo pi = mBookPages.offsetPos(offset);
			if (pi == null) {
				return false;
			}
			PageOutDataInfo podi = loadPageByOffset(pi, offset);

			if (podi != null && podi.bitmapData == null) {
				podi = null;
			}

			Log.d("BookPageLoader", "putPageByOffset:" + offset + ";podi:"
					+ podi);

			if (podi != null && podi.bitmapData.isStoreBytes()) {
				byte[] datas = podi.bitmapData.getBitmapData();
				// A page with more than 5 MiB of stored bytes shrinks the cap to two thirds, e.g.
				// 3000x4000 becomes 2000x2666.7. setPageSize may then request a reload, which
				// restarts the pass.
				if (datas != null && datas.length > 5 * 1024 * 1024) {
					mMaxPageSize.set(mMaxPageSize.x * 2 / 3,
							mMaxPageSize.y * 2 / 3);
					setPageSize(mMaxPageSize.x, mMaxPageSize.y);
				}
			}

			if (podi != null && podi.bitmapData != null
					&& !podi.bitmapData.isEmpty()) {
				BookPageInfo bpi = new BookPageInfo();

				bpi.mPageOutData = podi;
				bpi.mPageInfo = pi;

				bpi.mBitmapInfo = new BitmapInfo(mBookReaderInfo);
				bpi.mBitmapInfo.setBitmapData(podi.bitmapData);

				if (mBookReaderInfo.isEpubBook()) {
					bpi.mBitmapInfo.setHeader(mBookReaderInfo.mBookTitle);

					if (mBookReaderInfo.mEpubPageStatus == 1) {
						bpi.mBitmapInfo
								.setFooter(new StringBuilder()
										.append(bpi.mPageInfo.pageNo).append("/")
										.append(mBookReaderInfo.mTotalPage)
										.toString());
					}
				}

				mBookPages.putPageByOffset(offset, bpi);

				return true;
			} else {
				return false;
			}

		}
		return true;
	}

	/**
	 * 加载页面数据，lastLoadDirection 表示前一次加载的位置，在epub中需要用到。
	 * 
	 * @param pi
	 * @param offset
	 * @return
	 */
	private PageOutDataInfo loadPageByOffset(PageInfo pi, int offset) {

		// Non-epub books and mode 1 fetch directly by PageInfo. Stream mode can only step one page
		// at a time from the last fetch, so it walks from lastLoadDirection to the offset. E.g.
		// last at +1 and asked for -1 calls getPrevPageData twice. A failed step returns null and
		// keeps the count of steps already made. Any other epub mode yields null.
		if (pi == null) {
			return null;
		} else if (mBookReaderInfo.isEpubBook()) {
			if (mBookReaderInfo.mEpubPageStatus == 1) {
				return mBitmapManager.getBitmapData(pi);
			} else if (mBookReaderInfo.mEpubPageStatus == 2) {

				PageOutDataInfo podi = null;
				if (offset < lastLoadDirection) {
					for (int i = lastLoadDirection; i > offset; i--) {
						podi = mBitmapManager.getPrevPageData();

						if (podi == null) {
							return null;
						}
						lastLoadDirection--;
					}
				} else if (offset > lastLoadDirection) {
					for (int i = lastLoadDirection; i < offset; i++) {
						podi = mBitmapManager.getNextPageData();
						if (podi == null) {
							return null;
						}
						lastLoadDirection++;
					}
				} else {
					podi = mBitmapManager.getCurrentPageData();
				}

				lastLoadDirection = offset;
				return podi;

			}
		} else {
			return mBitmapManager.getBitmapData(pi);
		}
		return null;
	}

	public BookPageInfo getCurPage() {
		return getPageByOffset(0);
	}

	public BookPageInfo getNextPage() {
		return getPageByOffset(1);
	}

	public BookPageInfo getPrevPage() {
		return getPageByOffset(-1);
	}

	public BookPageInfo getPageByOffset(int offset) {
		// While a clear is pending, every offset is empty. Otherwise the pending move is added:
		// after two unapplied forward moves, getNextPage reads offset 3.
		return mClearPages ? null : mBookPages.getByOffset(mMovePos + offset);
	}

	public void moveCurPageNo(int offset) {
		if (offset == 0)
			return;

		synchronized (mMovePosLock) {
			mMovePos += offset;
		}

		notifyLoader(false);
	}

	public void reLoadData() {
		mMovePos = 0;
		mClearPages = true;
		notifyLoader(true);
	}

	public void notifyLoader(boolean redraw) {
		// Requests are dropped after stopLoad or while paused, and epub modes other than 1 and 2
		// never start the loader. The first call creates the thread, and later calls wake it.
		if (mStopLoad || mPauseLoad) {
			return;
		}

		if (mBookReaderInfo.isEpubBook()) {
			if (mBookReaderInfo.mEpubPageStatus == 1
					|| mBookReaderInfo.mEpubPageStatus == 2) {

			} else {
				return;
			}
		}

		mRedraw = redraw;
		if (loadThread == null) {
			loadThread = new BookLoaderThread("bookLoader");
			loadThread.start();
		} else {
			synchronized (mBookPages) {
				mBookPages.notifyAll();
			}
		}
	}

	private class BookLoaderThread extends Thread {

		private boolean isReDraw = false;

		public BookLoaderThread(String threadName) {
			super(threadName);
		}

		@Override
		public void run() {
			loadBook();
		}

		private void loadBook() {
			while (true) {
				if (isStopLoad()) {
					return;
				}

				if (mPauseLoad) {
					try {
						synchronized (mBookPages) {
							// The flag is rechecked under the lock, so a resume between the check
							// and the wait is not missed.
							if (mPauseLoad) {
								mBookPages.wait();
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}

				synchronized (mPauseObj) {
					synchronized (mMovePosLock) {
						// Applying the move shifts lastLoadDirection the opposite way so it still
						// names the same fetched page. E.g. last fetched at +1, after a move of
						// +1, is now at 0.
						if (mMovePos != 0) {
							mBookPages.moveCurPageNo(mMovePos);

							lastLoadDirection -= mMovePos;

							mMovePos = 0;
						}
					}

					if (isReLoad()) {
						continue;
					}

					boolean flag = putPageByOffset(0, false);

					// In stream mode, a current page that fails at a book end is moved one step
					// back into the book and retried. A first-page error moves forward one, and an
					// end-page error moves back one.
					if (!flag && mBookReaderInfo.isEpubBook()
							&& mBookReaderInfo.mEpubPageStatus == 2) {
						if (mBookPages.getCurPageInfo().pageNo > 0) {
							int errorCode = mBitmapManager.getLastError();
							if (errorCode == ERROR_FIRSTPAGE) {

								synchronized (mMovePosLock) {
									mMovePos += 1;
								}
								continue;
							} else if (errorCode == ERROR_ENDPAGE) {
								synchronized (mMovePosLock) {
									mMovePos -= 1;
								}
								continue;
							}
						}
					}

					if (!mBookReaderInfo.isEpubBook()
							|| mBookReaderInfo.mEpubPageStatus != 2) {
						// 加载完当前页的第一时间重绘页面
						pageMode.loadFinish(isReDraw);
					}

					if (isStopLoad()) {
						return;
					}

					if (isReLoad()) {
						continue;
					}

					flag = putPageByOffset(1, false);

					if (!flag && mBookReaderInfo.isEpubBook()
							&& mBookReaderInfo.mEpubPageStatus == 2) {
						int errorCode = mBitmapManager.getLastError();
						// Recording the last page here is what lets isLastPage answer in stream
						// mode.
						if (errorCode == ERROR_ENDPAGE) {
							mLastPageNo = mBookPages.getCurPageInfo().pageNo;
						}
					}

					if (isStopLoad()) {
						return;
					}
					if (isReLoad()) {
						continue;
					}

					flag = putPageByOffset(-1, false);

					if (!flag && mBookReaderInfo.isEpubBook()
							&& mBookReaderInfo.mEpubPageStatus == 2) {

						int errorCode = mBitmapManager.getLastError();
						if (errorCode == ERROR_FIRSTPAGE) {
							mFirstPageNo = mBookPages.getCurPageInfo().pageNo;
						}
					}

					if (isStopLoad()) {
						return;
					}

					if (isReLoad()) {
						continue;
					}

					// 加载页完毕第三时间 重绘页面剩余部分。
					pageMode.loadFinish(isReDraw);

					// 重置标识
					isReDraw = false;

					// Offsets ±2 are prefetched only after the redraw, and their results are
					// ignored.
					putPageByOffset(2, false);

					if (isStopLoad()) {
						return;
					}

					if (isReLoad()) {
						continue;
					}

					putPageByOffset(-2, false);

					if (isStopLoad()) {
						return;
					}
					if (isReLoad()) {
						continue;
					}
				}

				try {
					synchronized (mBookPages) {
						// A move or redraw requested after the last check is not waited past.
						if (!isReLoad()) {
							mBookPages.wait();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Any pending move, redraw, clear or pause restarts the pass. This method also hands a
		 * redraw request to isReDraw for the next loadFinish, and runs a pending clear on the
		 * loader thread.
		 */
		private boolean isReLoad() {
			// 第一时间重绘既刷新，需要设置标志;该标志在loadFinish后被重置
			if (mMovePos != 0 || mRedraw || mClearPages || mPauseLoad) {
				// 重新加载将mRedraw恢复为false
				if (mRedraw) {
					isReDraw = true;
					mRedraw = false;
				}

				if (mClearPages) {
					mBookPages.clearPages();
					mClearPages = false;
				}

				return true;
			}
			return false;
		}

		private boolean isStopLoad() {
			return mStopLoad;
		}
	}

	/**
	 * @param pageMode
	 *            the pageMode to set
	 */
	public void setPageMode(PageShowMode pageMode) {
		this.pageMode = pageMode;
	}

	/**
	 * 设置页面大小。
	 * 
	 * @param pageWidth
	 * @param pageHeight
	 */
	public void setPageSize(float pageWidth, float pageHeight) {

		if (mMaxPageSize.x < 0) {
			// The first call sets the cap width to twice the larger screen side (1080x1920 gives
			// 3840) and the cap height to the requested height.
			int maxWidth = Math.max(mBookReaderInfo.mScreenWidth * 2,
					mBookReaderInfo.mScreenHeight * 2);
			mMaxPageSize.x = maxWidth;
			mMaxPageSize.y = pageHeight;
		}

		PointF newSize = new PointF(pageWidth, pageHeight);
		// Only a width change has any effect. An unset current size takes the new one, and a
		// non-positive request is ignored. Otherwise the request is clamped to the current page's
		// maximum bitmap size and applied only when both dimensions differ.
		if (mPageSize.x != newSize.x) {
			boolean setZoomInfo = false;
			if (mPageSize.x <= 0 || mPageSize.y <= 0) {
				setZoomInfo = true;
			} else if (pageWidth <= 0 || pageHeight <= 0) {
				setZoomInfo = false;
			} else {
				BookPageInfo bpi = mBookReaderInfo.mCurPage.mBookPageInfo;
				if (bpi != null) {
					PointF maxSize = bpi.mBitmapInfo.getMaxSize();
					if (maxSize.x > 0 && maxSize.y > 0) {
						if (mPageSize.x >= maxSize.x
								|| mPageSize.y >= maxSize.y) {
							mPageSize.set(maxSize);
						}

						mMaxPageSize.set(maxSize);
					}

					newSize.x = Math.min(pageWidth, mMaxPageSize.x);
					newSize.y = Math.min(pageHeight, mMaxPageSize.y);

					if (mPageSize.x != newSize.x && mPageSize.y != newSize.y) {
						setZoomInfo = true;
					}
				}

			}

			if (setZoomInfo) {
				mPageSize = newSize;
				mBitmapManager.setZoomInfo((int) mPageSize.x,
						(int) mPageSize.y);

				reLoadData();
			}
		}
	}

	/**
	 * These codes are compared with BitmapManager.getLastError in stream mode.
	 */
	public static int ERROR_FIRSTPAGE = 1;
	public static int ERROR_ENDPAGE = 2;
	public static int ERROR_OTHERERROR = 3;

	public BitmapManager getBitmapManager() {
		return mBitmapManager;
	}

	public void setBitmapManager(BitmapManager mBitmapManager) {
		this.mBitmapManager = mBitmapManager;
	}

	public void stopLoad() {
		// Downloads are cancelled first for read type 1. The interrupt wakes the thread from its
		// wait, it sees mStopLoad and returns, and join waits for that before the pages are
		// cleared.
		if (mBookReaderInfo.mReadType == 1) {
			stopDownload();
		}

		if (loadThread != null && loadThread.isAlive()) {
			mStopLoad = true;
			try {
				loadThread.interrupt();
				loadThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		loadThread = null;

		mBookPages.clearPages();
	}

	public void pauseLoad() {
		mPauseLoad = true;

		// Locking mPauseObj returns only once the loader has left its current pass, which it does
		// at its next isReLoad check now that the flag is set.
		synchronized (mPauseObj) {
			Log.d("BookPageLoader", "pauseLoad");
		}
	}

	public void resumeLoad() {
		mPauseLoad = false;
		// Moves made while paused did not wake the loader.
		synchronized (mBookPages) {
			mBookPages.notifyAll();
		}

		Log.d("BookPageLoader", "resumeLoad");
	}

	public void setBookReaderInfo(BookReaderInfo mBookReaderInfo) {
		this.mBookReaderInfo = mBookReaderInfo;
		mBookPages.setBookReaderInfo(mBookReaderInfo);
	}

	public void goToPage(int pageNo, boolean clearCaches) {
		PageInfo pi = new PageInfo(6, pageNo);
		goToPage(pi, clearCaches);
	}

	public void goToPage(PageInfo pi, boolean clearCaches) {
		// Under the move lock, so that the loader can't apply a stale move to the new page.
		synchronized (mMovePosLock) {
			mBookPages.setCurPageInfo(pi);
			mMovePos = 0;
		}
		if (clearCaches) {
			reLoadData();
		} else {
			notifyLoader(true);
		}
	}

	public boolean isFirstPage() {
		// In stream mode, this stays false until the loader has recorded mFirstPageNo. Otherwise,
		// the current page is first when no PageInfo exists one before it.
		if (mBookReaderInfo.isEpubBook()) {
			if (mBookReaderInfo.mEpubPageStatus == 1) {
				PageInfo pi = mBookPages.offsetPos(mMovePos - 1);
				return pi != null ? false : true;
			} else {
				if (mFirstPageNo > 0) {
					PageInfo pi = mBookPages.offsetPos(mMovePos);
					return pi.pageNo != mFirstPageNo ? false : true;
				}
			}
		} else {
			PageInfo pi = mBookPages.offsetPos(mMovePos - 1);
			return pi != null ? false : true;
		}
		return false;
	}

	public boolean isLastPage() {
		if (mBookReaderInfo.isEpubBook()) {
			if (mBookReaderInfo.mEpubPageStatus == 1) {
				PageInfo pi = mBookPages.offsetPos(mMovePos);
				return pi.pageNo != mBookReaderInfo.mTotalPage ? false : true;
			} else {
				if (mLastPageNo > 0) {
					PageInfo pi = mBookPages.offsetPos(mMovePos);
					return pi.pageNo != mLastPageNo ? false : true;
				}
			}
		} else {
			PageInfo pi = mBookPages.offsetPos(mMovePos + 1);
			return pi != null ? false : true;
		}
		return false;
	}

	public boolean isStartLoad() {
		return loadThread != null;
	}

	private void stopDownload() {
		// Cancels and sleeps 5 ms in a loop until the bitmap manager reports it is no longer
		// working.
		while (mBitmapManager.isWorking()) {
			mBitmapManager.cancel();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
