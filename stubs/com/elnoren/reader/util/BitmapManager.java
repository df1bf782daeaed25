package com.elnoren.reader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elnoren.reader.bookreader.BookPageLoader;
import com.elnoren.reader.document.BitmapData;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.document.PageOutDataInfo;
import com.gartetor.imagecache.ImageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the page renderer, a native library that is not part of this project. A book is a
 * folder holding one image file a page, named TYPE_NUMBER with any image extension (6_1.png is
 * the first body page). Pages are rendered scaled to fit the zoom size, as PNG bytes.
 */
public class BitmapManager {

    private static final Pattern PAGE_NAME = Pattern.compile("(\\d+)_(\\d+)\\.\\w+");

    private final HashMap<PageInfo, File> files = new HashMap<PageInfo, File>();
    /** The pages in reading order. */
    private final List<PageInfo> pages = new ArrayList<PageInfo>();
    private int cursor = 0;
    private int lastError = 0;
    private int zoomWidth = 0;
    private int zoomHeight = 0;
    private volatile boolean working = false;
    private volatile boolean cancelled = false;

    public BitmapManager(String bookPath) {
        File[] list = new File(bookPath).listFiles();
        if (list != null) {
            for (File file : list) {
                Matcher m = PAGE_NAME.matcher(file.getName());
                if (m.matches()) {
                    files.put(new PageInfo(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))), file);
                }
            }
        }
        pages.addAll(files.keySet());
        Collections.sort(pages, Comparator.comparingInt((PageInfo p) -> p.pageType).thenComparingInt(p -> p.pageNo));
    }

    /** Page count of each type from 1 to the highest, 0 where a type has none. */
    public HashMap<Integer, Integer> getPageCounts() {
        HashMap<Integer, Integer> counts = new HashMap<Integer, Integer>();
        int maxType = pages.isEmpty() ? 0 : pages.get(pages.size() - 1).pageType;
        for (int type = 1; type <= maxType; type++) {
            counts.put(type, 0);
        }
        for (PageInfo pi : pages) {
            counts.put(pi.pageType, counts.get(pi.pageType) + 1);
        }
        return counts;
    }

    public int getTotalPage() {
        return pages.size();
    }

    public void setZoomInfo(int width, int height) {
        zoomWidth = width;
        zoomHeight = height;
    }

    public synchronized PageOutDataInfo getBitmapData(PageInfo pi) {
        cursor = pages.indexOf(pi);
        return render();
    }

    public synchronized PageOutDataInfo getCurrentPageData() {
        return render();
    }

    public synchronized PageOutDataInfo getNextPageData() {
        if (cursor + 1 >= pages.size()) {
            lastError = BookPageLoader.ERROR_ENDPAGE;
            return null;
        }
        cursor++;
        return render();
    }

    public synchronized PageOutDataInfo getPrevPageData() {
        if (cursor <= 0) {
            lastError = BookPageLoader.ERROR_FIRSTPAGE;
            return null;
        }
        cursor--;
        return render();
    }

    public int getLastError() {
        return lastError;
    }

    public boolean isWorking() {
        return working;
    }

    public void cancel() {
        cancelled = true;
    }

    private PageOutDataInfo render() {
        if (cursor < 0 || cursor >= pages.size()) {
            lastError = BookPageLoader.ERROR_OTHERERROR;
            return null;
        }
        working = true;
        cancelled = false;
        try {
            Bitmap page = BitmapFactory.decodeFile(files.get(pages.get(cursor)).getPath());
            if (page == null) {
                lastError = BookPageLoader.ERROR_OTHERERROR;
                return null;
            }
            int fullWidth = page.getWidth();
            int fullHeight = page.getHeight();
            if (zoomWidth > 0 && zoomHeight > 0) {
                page = ImageManager.scaleToFit(page, zoomWidth, zoomHeight);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
            if (cancelled) {
                return null;
            }
            lastError = 0;
            return new PageOutDataInfo(new BitmapData(out.toByteArray(), fullWidth, fullHeight));
        } finally {
            working = false;
        }
    }
}
