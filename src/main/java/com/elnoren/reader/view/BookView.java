/*
 * A View that keeps no page state of its own: its size, layout, drawing, touches and scroll
 * computation go straight to the PageShowMode given by setPageMode. That mode must be set before
 * the view is sized, laid out or drawn, because every override calls it with no null check.
 */
package com.elnoren.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elnoren.reader.bookreader.PageShowMode;

/**
 * Shows the book's pages: its size, layout, drawing, touches and scrolling go to its page mode.
 */
public class BookView extends View {

    private PageShowMode mPageMode;

    public BookView(Context context) {
        super(context);
    }

    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageMode(PageShowMode pageMode) {
        mPageMode = pageMode;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPageMode.setScreen(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mPageMode.layout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPageMode.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mPageMode.doTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // View calls computeScroll while drawing, and forwarding it lets the page mode move its
        // slide on.
        mPageMode.computeScroll();
    }
}
