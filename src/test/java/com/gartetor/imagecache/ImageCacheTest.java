/*
 * Checks the image cache singleton in two roles. The first is a name-to-bitmap map with put, get,
 * containsKey, remove and clear. The second decodes local files whose paths come from a URL, a URL
 * plus a folder name, or an RSS id, optionally scaled to fit a box. Files are written with known
 * sizes, so each width or height shows which file and which scale were used.
 */
package com.gartetor.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.gartetor.TestImages;
import com.gartetor.imagecache.util.PathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    /**
     * The instance is shared across tests; the first test clears it at its end so its entries do
     * not remain.
     */
    private final ImageCache cache = ImageCache.getInstance();

    @Test
    public void keepsAndDropsBitmapsByName() {
        Bitmap a = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cache.put("a", a);
        cache.put("b", b);
        assertSame(a, cache.get("a"));
        assertTrue(cache.containsKey("b"));

        // remove returns the bitmap it dropped.
        assertSame(a, cache.remove("a"));
        assertNull(cache.get("a"));
        cache.clear();
        assertNull(cache.get("b"));
    }

    @Test
    public void lookupsDecodeTheLocalFileTheirArgumentsName() throws Exception {
        String url = "http://images.example/" + System.nanoTime() + ".png";
        String path = TestImages.png(PathUtil.getLocalImagePath(url), 400, 300).getPath();
        TestImages.png(PathUtil.getLocalImagePath(url, "shelf"), 40, 30);
        TestImages.png(PathUtil.getLocalRssImagePath("r7"), 20, 20);

        assertEquals(400, cache.getLocalImgByPath(path).getWidth());
        // For 400x300 in a 100x100 box, 100/400 = 0.25 is the smaller ratio, so the result is 100
        // wide and 300 × 0.25 = 75 high.
        Bitmap scaled = cache.getLocalImgByPath(path, 100, 100);
        assertEquals(100, scaled.getWidth());
        assertEquals(75, scaled.getHeight());
        assertEquals(400, cache.getLocalImgByUrl(url).getWidth());
        // 80/400 and 60/300 are both 0.2, so the file scales to exactly 80x60.
        assertEquals(60, cache.getLocalImgByUrl(url, 80, 60).getHeight());
        assertEquals(40, cache.getLocalImgByUrl(url, "shelf").getWidth());
        assertEquals(20, cache.getLocalImgByRssId("r7").getWidth());
        assertNotNull(cache.getLocalByResId(RuntimeEnvironment.getApplication(), "default_cover_bg", 16));

        // A path or URL with no file behind it gives null instead of throwing.
        assertNull(cache.getLocalImgByPath(path + ".absent"));
        assertNull(cache.getLocalImgByUrl(url + "?absent", "shelf"));
    }
}
