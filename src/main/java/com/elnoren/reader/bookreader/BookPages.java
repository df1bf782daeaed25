/*
 * Keeps a small cache of rendered BookPageInfo objects around a current page, keyed by PageInfo (a
 * page type plus a page number), and converts between signed offsets from that page and PageInfo
 * positions. offsetPos(int) walks forward or backward across page types using the per-type page
 * counts that setBookReaderInfo supplies. offsetPos(PageInfo) sums those counts the other way to
 * get a distance. Each put resolves its slot through offsetPos and then calls checkCaches, which
 * drops entries more than two pages before or three pages after the current page.
 * setBookReaderInfo must run before offsets are resolved while the count map is empty, because
 * that path reads the total page count.
 */
package com.elnoren.reader.bookreader;

import com.elnoren.reader.document.PageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 电子书加载的书的所有基本信息 页码等
 */
public class BookPages {
    private BookReaderInfo mBookReaderInfo;

    // 当前页码
    private PageInfo curPageInfo;
    // 前2页及后3页
    private static final int CACHE_PREV_PAGES_COUNT = 2;
    private static final int CACHE_NEXT_PAGES_COUNT = 3;
    /**
     * Lookups build fresh PageInfo keys, so they find an entry only if PageInfo compares equal by
     * its type and number.
     */
    private HashMap<PageInfo, BookPageInfo> bookInfos;

    /**
     * Page count per page type. This is the same map object as BookReaderInfo.pageInfo, so later
     * changes made there are seen here.
     */
    private HashMap<Integer, Integer> mPageTotalPagesInfo;

    public BookPages() {
        bookInfos = new HashMap<PageInfo, BookPageInfo>(5);
        // Starts at page 1 of type 6, which is also the type getByPageNo uses.
        curPageInfo = new PageInfo(6, 1);
    }

    public void setBookReaderInfo(BookReaderInfo bookReaderInfo) {
        this.mBookReaderInfo = bookReaderInfo;
        mPageTotalPagesInfo = bookReaderInfo.pageInfo;
    }

    public void checkCaches() {
        Iterator<PageInfo> it = bookInfos.keySet().iterator();
        // Keys to drop are gathered first and removed after the loop, because removing from the
        // map while iterating its key set would throw ConcurrentModificationException.
        List<PageInfo> removeList = new ArrayList<PageInfo>();
        while (it.hasNext()) {
            PageInfo pi = it.next();
            int offset = offsetPos(pi);
            // The kept window is offsets -2 to +3 inclusive. For example, with the current page at
            // 5 of one type, pages 3 to 8 of that type stay.
            if (offset > CACHE_NEXT_PAGES_COUNT || offset < -CACHE_PREV_PAGES_COUNT)
                removeList.add(pi);
        }

        for (PageInfo pi : removeList) {
            bookInfos.remove(pi);
        }

        System.gc();
    }

    public void clearPages() {
        bookInfos.clear();
        System.gc();
    }

    public BookPageInfo getByOffset(int offset) {
        // Returns null both when the offset falls outside the book and when that page is not
        // cached.
        PageInfo pi = offsetPos(offset);

        if (pi == null)
            return null;

        return bookInfos.get(pi);
    }

    public BookPageInfo getByPageInfo(PageInfo pageInfo) {
        return bookInfos.get(pageInfo);
    }

    public BookPageInfo getByPageNo(int pageNo) {
        PageInfo pi = new PageInfo(6, pageNo);
        return getByPageInfo(pi);
    }

    public PageInfo getCurPageInfo() {
        return curPageInfo;
    }

    public PageInfo moveCurPageNo(int offset) {
        // The current page moves only when the target exists, so a null return leaves it
        // unchanged.
        PageInfo pi = offsetPos(offset);

        if (pi != null)
            curPageInfo = pi;

        return pi;
    }

    public void putCurPage(BookPageInfo bookPageInfo) {
        putPageByOffset(0, bookPageInfo);
    }

    public void putNextPage(BookPageInfo bookPageInfo) {
        putPageByOffset(1, bookPageInfo);
    }

    public void putPageByOffset(int offset, BookPageInfo bookPageInfo) {
        if (bookPageInfo == null)
            return;

        // The offset is resolved against the current page at call time, so moving the current page
        // first changes which slot a put fills. An offset outside the book is ignored.
        PageInfo pi = offsetPos(offset);
        if (pi != null) {
            bookInfos.put(pi, bookPageInfo);
            // Pruning right after each put keeps the cache within the six-page window.
            checkCaches();
        }
    }

    public PageInfo offsetPos(int offset) {
        PageInfo pageInfo = new PageInfo(curPageInfo.pageType, curPageInfo.pageNo + offset);

        // Without per-type counts, only the current type is considered. The result is null below
        // page 1, or above mTotalPage when that is positive, and this path reads mBookReaderInfo.
        if (mPageTotalPagesInfo == null || mPageTotalPagesInfo.size() < 1) { // 尚未初始化
            if (pageInfo.pageNo < 1)
                pageInfo = null;
            else if (mBookReaderInfo.mTotalPage > 0 && pageInfo.pageNo > mBookReaderInfo.mTotalPage)
                pageInfo = null;
        } else {
            // Before page 1, earlier types are tried from the nearest down to type 1, adding each
            // one's count until the number turns positive. For example, type 6 page 1 with offset
            // -2 gives -1, and if type 5 has 10 pages this becomes type 5 page 9. Types absent
            // from the map are skipped, and the result is null if none fits.
            if (pageInfo.pageNo < 1) {
                int i =  pageInfo.pageType - 1;
                while (i > 0) {
                    Integer iPages = mPageTotalPagesInfo.get(i);
                    if (iPages != null) {
                        int pages = iPages.intValue();
                        if (pages > 0) {
                            pageInfo.pageNo += pages;
                        }
                        if (pageInfo.pageNo > 0) {
                            pageInfo.pageType = i;
                            return pageInfo;
                        }
                    }
                    i--;
                }
                return null;
            } else {
                // Past the end of the current type, each step subtracts the previous type's count
                // and checks the result against the next type's count. For example, type 5 with 10
                // pages, page 10, offset 2 gives 12; at i = 6 this becomes 2, so the result is
                // type 6 page 2 if type 6 has at least 2 pages. The loop stops once i exceeds the
                // map's size and then returns null.
                if (pageInfo.pageNo > mPageTotalPagesInfo.get(pageInfo.pageType)) {
                    int i = pageInfo.pageType + 1;
                    while (i <= mPageTotalPagesInfo.size()) {
                        Integer iPages = mPageTotalPagesInfo.get(i - 1);
                        if (iPages != null) {
                            int pages = iPages.intValue();
                            if (pages > 0) {
                                pageInfo.pageNo -= pages;
                            }
                            if (pageInfo.pageNo <= mPageTotalPagesInfo.get(i)) {
                                pageInfo.pageType = i;
                                return pageInfo;
                            }
                        }
                        i++;
                    }
                    return null;
                }
            }
        }
        return pageInfo;
    }

    /**
     * Signed distance in pages from the current page to pi, summing the counts of every type
     * between them. For example, with the current page at type 6 page 2, pi at type 5 page 9, and
     * type 5 holding 10 pages: 9 - 10 - 2 = -3. Without the count map, only page numbers are
     * compared.
     */
    public int offsetPos(PageInfo pi) {
        if (mPageTotalPagesInfo != null) {
            int offset = pi.pageNo;

            if (pi.pageType < curPageInfo.pageType) {
                for (int i = pi.pageType; i < curPageInfo.pageType; i++) {
                    int pages = mPageTotalPagesInfo.get(i);
                    if (pages > 0) {
                        offset -= pages;
                    }
                }
                offset -= curPageInfo.pageNo;

            } else {
                // For the same or a later type, the counts of types from the current one up to
                // pi's previous type are added. For the same type the loop is empty and the result
                // is pi.pageNo - curPageInfo.pageNo.
                for (int i = pi.pageType - 1; i >= curPageInfo.pageType; i--) {
                    int pages = mPageTotalPagesInfo.get(i);
                    if (pages > 0) {
                        offset += pages;
                    }
                }
                offset -= curPageInfo.pageNo;
            }
            return offset;
        } else {
            return pi.pageNo - curPageInfo.pageNo;
        }
    }

    public void putPrevPage(BookPageInfo bookPageInfo) {
        putPageByOffset(-1, bookPageInfo);
    }

    public void setCurPageInfo(PageInfo pi) {
        // Unlike moveCurPageNo, this does no range check, and the cache is not pruned until the
        // next put or checkCaches.
        curPageInfo = pi;
    }
}
