/*
 * Tests how BookPages lays the page counts per type out as one sequence: offsets by count and by
 * PageInfo, crossing from one type to the next, caching a next page, and the two ends of the book.
 */
package com.elnoren.reader.bookreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.elnoren.reader.document.PageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookPagesTest {

    /**
     * A new instance for every test, since JUnit makes a new test object for each method.
     */
    private final BookPages pages = new BookPages();

    /** Types 1 to 4 empty, 4 front-matter pages of type 5, 10 body pages of type 6. */
    @Before
    public void setUp() {
        BookReaderInfo info = new BookReaderInfo();
        for (int type = 1; type <= 4; type++) {
            info.pageInfo.put(type, 0);
        }
        info.pageInfo.put(5, 4);
        info.pageInfo.put(6, 10);
        pages.setBookReaderInfo(info);
    }

    @Test
    public void offsetsAcrossPageTypesBothWays() {
        // From 5/4, the last front-matter page, one step on is 6/1; the reverse lookups give the
        // distances, with 6/3 three ahead.
        pages.setCurPageInfo(new PageInfo(5, 4));
        assertEquals(new PageInfo(6, 1), pages.offsetPos(1));
        assertEquals(1, pages.offsetPos(new PageInfo(6, 1)));
        assertEquals(3, pages.offsetPos(new PageInfo(6, 3)));

        pages.setCurPageInfo(new PageInfo(6, 2));
        // Three back from 6/2: 6/1, then 5/4, then 5/3.
        assertEquals(new PageInfo(5, 3), pages.offsetPos(-3));
        assertEquals(-3, pages.offsetPos(new PageInfo(5, 3)));
    }

    @Test
    public void nextPageAcrossATypeStaysCached() {
        pages.setCurPageInfo(new PageInfo(5, 4));
        // The page put after 5/4 is filed as 6/1, so a lookup by that PageInfo finds it.
        pages.putNextPage(new BookPageInfo());

        assertNotNull(pages.getByPageInfo(new PageInfo(6, 1)));
    }

    @Test
    public void noPageBeforeTheFirstOrAfterTheLast() {
        pages.setCurPageInfo(new PageInfo(5, 1));
        // A step before 5/1 or past 6/10 gives null.
        assertNull(pages.offsetPos(-1));
        pages.setCurPageInfo(new PageInfo(6, 10));
        assertNull(pages.offsetPos(1));
        // Moving nine back from 6/10 lands on 6/1.
        assertEquals(new PageInfo(6, 1), pages.moveCurPageNo(-9));
    }
}
