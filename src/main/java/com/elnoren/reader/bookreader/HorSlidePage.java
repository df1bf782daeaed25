/*
 * Drives horizontal page turning. The current page is drawn at mCurRect with the previous and next
 * pages placed beside it, separated by mMargin, and a page may be larger than the screen and
 * scrolled within. Drags are passed to the superclass; on release, fling or tap, a target position
 * is computed and handed to mScroller, with Float.MAX_VALUE meaning no target. Once the rectangle
 * passes the screen's middle, calPageDirection records the direction. checkPageChanged then lets
 * the superclass switch pages, reloads the page data and shifts mCurRect by one page width plus
 * the margin, so the new current page stays where it was drawn.
 */
package com.elnoren.reader.bookreader;

import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;

import com.gartetor.util.DisplayUtil;

public class HorSlidePage extends SlidePage {

    /*
     * 松手后判断是翻页还是回弹
     */
    @Override
    protected void checkTurnPage() {
        // Float.MAX_VALUE remains only when no branch applies, meaning the page is neither past
        // the middle nor leaving a gap at either edge; then no scroll starts.
        float tarX = Float.MAX_VALUE;
        // Turning back needs the left edge, less half the margin, past the middle; for example, a
        // screen of 1080 and a margin of 20 need left above 550. The target pushes the page fully
        // off to the right so the previous page takes the screen. On the first page it springs
        // back to 0 instead.
        if (mCurRect.left - mMargin / 2.0F > mScreenWidth / 2) { // 向前翻页
            if (!mIsFirstPage) {
                mPageDirection = -1;
                tarX = mScreenWidth + mMargin;
            } else {
                tarX = 0;
            }
        } else if (mCurRect.right < mScreenWidth / 2 - mMargin / 2.0F) { // 向后翻页
            if (!mIsLastPage) {
                mPageDirection = 1;
                // Moves the page fully off to the left, including the gap, so the next page lands
                // at x 0.
                tarX = -mCurRect.width() - mMargin;
            } else {
                tarX = mScreenWidth - mCurRect.width();
            }
        } else if (mCurRect.left > 0) {
            tarX = 0;
        } else if (mCurRect.right < mScreenWidth) {
            tarX = mScreenWidth - mCurRect.width();
        }

        startScrollByX(tarX);
    }

    @Override
    public boolean doTouchEvent(MotionEvent event) {
        // Only touches the superclass leaves unhandled are checked here; a release then either
        // turns the page or springs it back. The event is always reported as handled.
        if (!super.doTouchEvent(event)) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP) {
                checkTurnPage();
            }
        }
        return true;
    }

    @Override
    protected void onDrawView(Canvas canvas) {
        super.onDrawView(canvas);

        // Vertically the page is kept covering the screen, with its top no lower than 0 and its
        // bottom no higher than the screen's bottom.
        if (mCurRect.top > 0) {
            mCurRect.offsetTo(mCurRect.left, 0);
        } else if (mCurRect.bottom < mScreenHeight) {
            mCurRect.offsetTo(mCurRect.left, mScreenHeight - mCurRect.height());
        }

        // The first page cannot be pulled right past the left edge; it is clamped and a tip is
        // shown. The last page is treated the same way on the right.
        if (mIsFirstPage && mCurRect.left > 0) {
            Log.d(TAG, "mCurRect.left:" + mCurRect.left);
            mCurRect.offsetTo(0, mCurRect.top);
            tipFirstPage();
        }
        if (mIsLastPage && mCurRect.right < mScreenWidth) {
            mCurRect.offsetTo(mScreenWidth - mCurRect.width(), mCurRect.top);
            tipLastPage();
        }

        drawBookPageInfo(canvas, mCurBookPageInfo, mCurRect.left, mCurRect.top, true);

        // Neighbours are drawn only when the gap beside the current page is visible. The previous
        // page ends mMargin to the left of it, and the next page starts mMargin to the right.
        if (mCurRect.left > mMargin) {
            drawBookPageInfo(canvas, mPrevBookPageInfo, mCurRect.left - mMargin - mPrevRect.width(), mCurRect.top, false);
        }
        if (mCurRect.right + mMargin < mScreenWidth) {
            drawBookPageInfo(canvas, mNextBookPageInfo, mCurRect.right + mMargin, mCurRect.top, false);
        }

    }

    @Override
    public void computeScrollOper() {
        super.computeScrollOper();
        // Checked after every scroll step, so an animation that crosses the middle switches pages
        // mid-flight.
        checkPageChanged();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float tarX = Float.MAX_VALUE;
        // A fling turns only toward the side the page was already moved: a page dragged right with
        // rightward velocity goes to the previous page, otherwise it springs back. A page that
        // already fills the screen has no target, so the fling goes to the superclass.
        if (mCurRect.left > 0) {
            if (velocityX > 0 && !mIsFirstPage) {
                tarX = mScreenWidth + mMargin;
            } else {
                tarX = 0;
            }
        } else if (mCurRect.right < mScreenWidth) {
            if (velocityX < 0 && !mIsLastPage) {
                tarX = -mCurRect.width() - mMargin;
            } else {
                tarX = mScreenWidth - mCurRect.width();
            }
        }

        if (!startScrollByX(tarX))
            return super.onFling(e1, e2, velocityX, velocityY);

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        super.onScroll(e1, e2, distanceX, distanceY);
        calPageDirection();
        checkPageChanged();
        return true;
    }

    @Override
    protected void checkPageChanged() {
        calPageDirection();

        if (mPageDirection != 0) {
            // Copied before the superclass call so the shift below follows the direction found
            // here.
            int direction = mPageDirection;
            super.checkPageChanged();

            reloadBookPageInfos();

            if (direction == 1) {
                // The old next page sat at right + margin, so shifting by width + margin makes
                // mCurRect describe the new current page in the same spot. For example, width
                // 1080, margin 20 and left -700 become left 400. The backward case mirrors this,
                // and during a page animation the same shift is stored in mCurRectOffset.
                mCurRect.offset(mCurRect.width() + mMargin, 0);
                if (mInPageAnimation)
                    mCurRectOffset.set(mCurRect.width() + mMargin, 0);
            } else {
                mCurRect.offset(-mCurRect.width() - mMargin, 0);
                if (mInPageAnimation)
                    mCurRectOffset.set(-mCurRect.width() - mMargin, 0);
            }

            mBookView.postInvalidate();
        }
    }

    protected boolean startScrollByX(float tarX) {
        // A forward turn starts the new page at its top (y 0); otherwise the vertical position is
        // kept. No x target means no y target either.
        float tarY = tarX == Float.MAX_VALUE ? Float.MAX_VALUE : mPageDirection == 1 ? 0 : mCurRect.top;
        return startScrollByXY(tarX, tarY);
    }

    protected boolean startScrollByXY(float tarX, float tarY) {
        if (tarX == Float.MAX_VALUE || tarY == Float.MAX_VALUE)
            return false;

        // Scrolls from the current corner by the distance to the target over a duration of 600,
        // with coordinates truncated to int.
        mScroller.startScroll((int) mCurRect.left, (int) mCurRect.top, (int) (tarX - mCurRect.left),
                (int) (tarY - mCurRect.top), 600);

        mBookView.postInvalidate();

        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (!super.onSingleTapUp(e)) {

            // 是否是箭头区域
            int direction = calPageClickDirection(e);

            float tarX = Float.MAX_VALUE;
            float tarY = Float.MAX_VALUE;
            // A 10 dp tolerance applies: a right tap counts as next page while the right edge is
            // within 10 dp beyond the screen edge; otherwise it scrolls within the page.
            int border_margin = DisplayUtil.dp2px(mContext, 10.0F);
            if (direction == CLICK_PAGE_RIGHT) { // 下一页
                if (mCurRect.right < mScreenWidth + border_margin) {
                    if (mIsLastPage) { // 已经是最后一页
                        tipLastPage();
                        return true;
                    }
                    tarX = -mCurRect.width() - mMargin;
                    tarY = 0;
                } else { // 下一屏
                    // Moves one screen left without passing the page's right edge. For example,
                    // page width 2000, screen 1080 and left 0 give max(-920, -1080) = -920.
                    tarX = Math.max(mScreenWidth - mCurRect.width(), mCurRect.left - mScreenWidth);
                }

            } else if (direction == CLICK_PAGE_LEFT) { // 上一页
                // The left tap mirrors the right one: near the left edge it turns to the previous
                // page, otherwise it scrolls one screen right, stopping at left 0.
                if (mCurRect.left > -border_margin) {
                    if (mIsFirstPage) { // 已经是首页
                        tipFirstPage();
                        return true;
                    }
                    tarX = mScreenWidth + mMargin;
                } else { // 上一屏
                    tarX = Math.min(0, mCurRect.left + mScreenWidth);
                }
            } else if (direction == CLICK_PAGE_TOP) {
                // Top and bottom taps scroll vertically by one screen, clamped so the page still
                // covers the screen.
                tarY = Math.min(0, mCurRect.top + mScreenHeight);
            } else if (direction == CLICK_PAGE_BOTTOM) {
                tarY = Math.max(mScreenHeight - mCurRect.height(), mCurRect.top - mScreenHeight);
            }

            // Unset coordinates keep their current value, so a move on one axis leaves the other
            // axis in place.
            if (tarX == Float.MAX_VALUE)
                tarX = mCurRect.left;

            if (tarY == Float.MAX_VALUE)
                tarY = mCurRect.top;

            startScrollByXY(tarX, tarY);
        }
        return true;
    }

    /*
     * 计算点击事件属于哪一个点击区域
     */
    protected int calPageClickDirection(MotionEvent e) {
        // Tap grid: the top and bottom thirds are split into quarters, the middle band into
        // thirds. The centre gives CLICK_PAGE_TOP (one screen up), CLICK_PAGE_BOTTOM (one screen
        // down) or CLICK_PAGE_MIDDLE, which starts a zero-length scroll.
        int direction = CLICK_PAGE_LEFT;
        // The empty branches keep the CLICK_PAGE_LEFT default, so the left strip of every band
        // means previous page. For example, on a 1080 x 1920 screen a tap at (100, 1000) is LEFT
        // and one at (900, 100) is RIGHT.
        float x = e.getX();
        float y = e.getY();

        if (y < mScreenHeight / 3) { // page up
            if (x < mScreenWidth / 4) {
            } else if (x > mScreenWidth * 3 / 4) {
                direction = CLICK_PAGE_RIGHT;
            } else {
                direction = CLICK_PAGE_TOP;
            }
        } else if (y > mScreenHeight * 2 / 3) { // page down
            if (x < mScreenWidth / 4) {
            } else if (x > mScreenWidth * 3 / 4) {
                direction = CLICK_PAGE_RIGHT;
            } else {
                direction = CLICK_PAGE_BOTTOM;
            }

        } else { // center
            if (x < mScreenWidth / 3) {

            } else if (x > mScreenWidth * 2 / 3) {
                direction = CLICK_PAGE_RIGHT;
            } else {
                direction = CLICK_PAGE_MIDDLE;
            }
        }

        return direction;
    }

    public void calPageDirection() {
        if (mCurRect.left - mMargin / 2.0F > mScreenWidth / 2) { // 向前翻页
            // The direction is set only while none is pending, so it never flips mid-gesture; this
            // method never clears it back to 0.
            if (!mIsFirstPage && mPageDirection == 0) {
                mPageDirection = -1;
            }
        } else if (mCurRect.right < mScreenWidth / 2 - mMargin / 2.0F) { // 向后翻页
            if (!mIsLastPage && mPageDirection == 0) {
                mPageDirection = 1;
            }
        }
    }

    @Override
    protected void checkPageRange() {
        super.checkPageRange();
        // After a page change the new page is snapped to cover the screen on both axes, and the
        // flag is cleared so this runs once per change.
        if (mPageChanged) {
            if (mCurRect.left > 0) {
                mCurRect.offsetTo(0, mCurRect.top);
            } else if (mCurRect.right < mScreenWidth) {
                mCurRect.offsetTo(mScreenWidth - mCurRect.width(), mCurRect.top);
            }
            if (mCurRect.top > 0) {
                mCurRect.offsetTo(mCurRect.left, 0);
            } else if (mCurRect.bottom < mScreenHeight) {
                mCurRect.offsetTo(mCurRect.left, mScreenHeight - mCurRect.height());
            }
            mPageChanged = false;
        }

    }

}
