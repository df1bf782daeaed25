/*
 * Checks that the cover-flow adapter repeats its list endlessly: position p shows item p mod size,
 * with that item's locally saved cover or icon, or the default cover drawable where no local file
 * exists. Each test writes a PNG of known width at the path the adapter will look up, so the
 * bitmap's width shows which file was decoded. An empty list gives null for an item instead of
 * failing.
 */
package com.gartetor.coverFlow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnoren.util.Md5Util;
import com.gartetor.TestImages;
import com.gartetor.bookstore.document.BaseBookInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.imagecache.util.PathUtil;
import com.superlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FancyCoverFlowSampleAdapterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The ListView only hosts the adapter, so that getView and getItemAtPosition go through it.
     */
    private final ListView list = new ListView(app);

    private ImageView cover(int position) {
        // Passing null as convertView makes the adapter build a fresh view on each call.
        return (ImageView) list.getAdapter().getView(position, null, list);
    }

    private void assertPlaceholder(ImageView view) {
        // Robolectric records which resource a drawable was created from; this compares that id
        // with the default cover.
        assertEquals(R.drawable.default_cover_bg, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private static BaseBookInfo book(String cover) {
        BaseBookInfo book = new BaseBookInfo();
        book.setBookCover(cover);
        return book;
    }

    @Test
    public void booksShowTheLocalCoverOfPositionModSize() throws Exception {
        // nanoTime gives a new cover URL each run, so the only file for it is the one written
        // below. The "none" URL is expected to have no file.
        BaseBookInfo withCover = book("http://covers.example/" + System.nanoTime() + ".jpg");
        BaseBookInfo withoutCover = book("http://covers.example/none.jpg");
        TestImages.png(PathUtil.getLocalOpdsCoverPath(String.valueOf(Md5Util.buildSsidByUrl(withCover.getBookCover()))),
                64, 96);
        list.setAdapter(new FancyCoverFlowSampleAdapter<BaseBookInfo>(app, Arrays.asList(withCover, withoutCover),
                FancyCoverFlowSampleAdapter.BookType));

        // With two books, position 4 is 4 mod 2 = 0, the book with a saved 64-wide cover. Position
        // 5 is 1, the book without one.
        assertEquals(64, ((BitmapDrawable) cover(4).getDrawable()).getBitmap().getWidth());
        assertPlaceholder(cover(5));
        // The item of a position, whatever was bound last.
        assertSame(withCover, list.getItemAtPosition(6));
        // 6 mod 2 = 0 gives withCover, and 3 mod 2 = 1 gives withoutCover.
        assertSame(withoutCover, list.getItemAtPosition(3));
    }

    @Test
    public void channelsShowTheirLocalIcon() throws Exception {
        RssChannelInfo withIcon = new RssChannelInfo();
        withIcon.setImgUrl("http://icons.example/" + System.nanoTime() + ".png");
        RssChannelInfo withoutIcon = new RssChannelInfo();
        withoutIcon.setImgUrl("http://icons.example/none.png");
        // Channel icons are looked up by a path built from the icon URL itself, not from the MD5
        // id used for book covers.
        TestImages.png(PathUtil.getLocalIconPath(withIcon.getImgUrl()), 48, 48);
        list.setAdapter(new FancyCoverFlowSampleAdapter<RssChannelInfo>(app, Arrays.asList(withIcon, withoutIcon),
                FancyCoverFlowSampleAdapter.ChnnelType));

        // Position 2 maps to index 0, the channel with a 48-wide icon, and position 3 maps to
        // index 1.
        assertEquals(48, ((BitmapDrawable) cover(2).getDrawable()).getBitmap().getWidth());
        assertPlaceholder(cover(3));
        assertSame(withoutIcon, list.getItemAtPosition(1));

        list.setAdapter(new FancyCoverFlowSampleAdapter<RssChannelInfo>(app, new ArrayList<RssChannelInfo>(),
                FancyCoverFlowSampleAdapter.ChnnelType));
        // With an empty list, position 0 has no item, and the adapter is expected to return null
        // rather than fail.
        assertNull(list.getItemAtPosition(0));
    }
}
