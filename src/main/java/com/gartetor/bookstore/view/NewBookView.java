/*
 * Shows one book as a cover image with a title below, loading the cover bitmap from a local file
 * named after the cover URL's id and scaled to a fixed pixel size. Child views are looked up in
 * onFinishInflate, so the view must come from a layout holding those ids, and setImageCache must
 * be called before setBookInfo or onPostExecute. Tapping the cover flashes a selection overlay and
 * passes the current book to the registered listener. As an async task listener, it repeats the
 * same cover lookup when a task finishes.
 */
package com.gartetor.bookstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.util.Md5Util;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BaseBookInfo;
import com.gartetor.imagecache.ImageCache;
import com.gartetor.imagecache.util.PathUtil;
import com.gartetor.task.AsyncTaskListener;
import com.gartetor.util.DisplayUtil;

/**
 * @ClassName: NewBookView
 * @Description: 新上线图书视图,使用组合法,不直接从ImageView继承，因为我们的BookView不需要ImageView的很多属性
 */
public class NewBookView extends LinearLayout implements
        View.OnClickListener, AsyncTaskListener {

    private ImageView coverView;    //图书封面view

    private TextView tvtitle;       //图书名称 

    /**
     * Field initialisers run after the LinearLayout constructor, so getContext() is already usable
     * when these dp sizes are turned into pixels.
     */
    private int COVER_HEIGHT = DisplayUtil.dp2px(getContext(), 116);

    private int COVER_WIDTH = DisplayUtil.dp2px(getContext(), 86);

    public BaseBookInfo bookInfo;

    private OnBookViewClickListener onBookViewClickListener;

    private ImageCache imageCache;

    private ImageView selectbg;//选中图书view 大图标

    public NewBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewBookView(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the cover gets the click listener, so taps on the title do not open the detail.
        coverView = this.findViewById(R.id.book_cover);
        tvtitle = this.findViewById(R.id.hot_book_title);
        selectbg = this.findViewById(R.id.selectbg);
        coverView.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Takes dp values and stores pixels; it only affects covers loaded afterwards and does not
     * reload the current one.
     */
    public void setCoverWithAndHeight(int width, int height) {
        COVER_WIDTH = DisplayUtil.dp2px(getContext(), width);
        COVER_HEIGHT = DisplayUtil.dp2px(getContext(), height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    public ImageView getCoverView() {
        return coverView;
    }

    public TextView getTvtitle() {
        return tvtitle;
    }

    /**
     * Needs a non-null imageCache and finished inflation, or the calls below throw
     * NullPointerException.
     */
    public void setBookInfo(BaseBookInfo bookInfo) {
        this.bookInfo = bookInfo;
        tvtitle.setText(bookInfo.getTitle());
        // The cover file is found by the id built from the cover URL, so the same URL always maps
        // to the same local path.
        int coverId = Md5Util.buildSsidByUrl(bookInfo.getBookCover());
        String localCoverPath = PathUtil.getLocalOpdsCoverPath(String
                .valueOf(coverId));
        coverView.setImageBitmap(imageCache.getLocalImgByPath(
                localCoverPath, COVER_WIDTH, COVER_HEIGHT));
    }

    @Override
    public void onClick(View v) {
        // The overlay shows at once and is hidden 200 ms later by a posted task, while the
        // listener below runs straight away without waiting for it.
        selectbg.setVisibility(View.VISIBLE);
        selectbg.postDelayed(new Runnable() {//延迟隐藏图标
            @Override
            public void run() {
                selectbg.setVisibility(View.INVISIBLE);
            }
        }, 200);

        // With no listener set, a click only flashes the overlay.
        if (onBookViewClickListener != null) {
            onBookViewClickListener.goDetail(bookInfo);
        }
    }

    public void setOnBookViewClickListener(
            OnBookViewClickListener onBookViewClickListener) {
        this.onBookViewClickListener = onBookViewClickListener;
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    public void setImageCache(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute(Object result) {
        // Reads the bookInfo set last, so setBookInfo must have been called before a task reports
        // back, or this throws NullPointerException.
        int coverId = Md5Util.buildSsidByUrl(bookInfo.getBookCover());
        String localCoverPath = PathUtil.getLocalOpdsCoverPath(String
                .valueOf(coverId));
        coverView.setImageBitmap(imageCache.getLocalImgByPath(
                localCoverPath, COVER_WIDTH, COVER_HEIGHT));
    }

    @Override
    public void onUpdateProgress(Object values) {

    }

    public static interface OnBookViewClickListener {
        public void goDetail(BaseBookInfo bookInfo);
    }

}
