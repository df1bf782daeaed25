/*
 * A lazily created singleton whose lookups all end in decode. A PathUtil helper or a drawable name
 * picks the source, and a missing file or unknown drawable gives null. decode takes the
 * BitmapFactory call wrapped as a Source, so the same sampling and scaling serve both files and
 * resources. Nothing is cached: every call reads and decodes again.
 */
package com.gartetor.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gartetor.imagecache.util.PathUtil;

import java.io.File;

/**
 * Loads the local copies of images. Every lookup decodes one file (or an app drawable) and
 * returns null when it is absent; a lookup with a size scales the image to fit in it.
 */
public class ImageManager {

    private static ImageManager instance;

    /**
     * One BitmapFactory call, made twice when scaling: first for the bounds only, then for the
     * pixels.
     */
    private interface Source {
        Bitmap decode(BitmapFactory.Options options);
    }

    private ImageManager() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    /** The image fetched from url into the folder named id. */
    public Bitmap getLocalByUrl(String id, String url) {
        return getLocalImgByPath(PathUtil.getLocalImagePath(url, id));
    }

    /** The image named id in the folder of its idType. */
    public Bitmap getLocalById(String id, String idType) {
        return getLocalImgByPath(PathUtil.getLocalPath(idType, id));
    }

    public Bitmap getLocalScaleImgByUrl(String id, String path, int scaledSize) {
        return getLocalImgByPath(PathUtil.getLocalImagePath(path, id), scaledSize, scaledSize);
    }

    public Bitmap getLocalScaleImgByUrl(String url, int reqWidth, int reqHeight) {
        return getLocalImgByPath(PathUtil.getLocalImagePath(url), reqWidth, reqHeight);
    }

    public Bitmap getLocalScaleImgByUrl(String url, String folderName, int maxWidth, int maxHeight) {
        return getLocalImgByPath(PathUtil.getLocalImagePath(url, folderName), maxWidth, maxHeight);
    }

    /** The app drawable named resId. */
    public Bitmap getLocalByResId(Context c, String resId, int scaledSize) {
        // getIdentifier gives 0 for an unknown name, which returns null before any decoding.
        final int id = c.getResources().getIdentifier(resId, "drawable", c.getPackageName());
        if (id == 0) {
            return null;
        }
        return decode(options -> BitmapFactory.decodeResource(c.getResources(), id, options),
                scaledSize, scaledSize);
    }

    public Bitmap getLocalImgByPath(String path) {
        // Sizes of 0 turn scaling off, so the image decodes at full size.
        return getLocalImgByPath(path, 0, 0);
    }

    public Bitmap getLocalImgByPath(final String path, int reqWidth, int reqHeight) {
        // A null path, or one that is not a regular file, returns null without decoding.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return decode(options -> BitmapFactory.decodeFile(path, options), reqWidth, reqHeight);
    }

    public Bitmap getLocalImgByUrl(String url) {
        return getLocalImgByPath(PathUtil.getLocalImagePath(url));
    }

    public Bitmap getLocalImgByUrl(String url, String folderName) {
        return getLocalImgByPath(PathUtil.getLocalImagePath(url, folderName));
    }

    public Bitmap getLocalImgByRssId(String rssId) {
        return getLocalImgByPath(PathUtil.getLocalRssImagePath(rssId));
    }

    public Bitmap getLocalResourceByPath(String id) {
        return getLocalImgByPath(PathUtil.getLocalResourcePath(id));
    }

    /**
     * Decodes the source; with a size (both sides above 0) it samples the image down while it stays
     * larger than that size, then scales it to fit in it, keeping its proportions.
     */
    private Bitmap decode(Source source, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Scaling needs both sides above 0; otherwise the image decodes at full size.
        boolean scale = reqWidth > 0 && reqHeight > 0;
        if (scale) {
            options.inJustDecodeBounds = true;
            source.decode(options);
            // Bounds of 0 or below after the bounds-only pass mean the source could not be read.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inSampleSize = 1;
            // Doubles the sample size while the halved image still covers the request: 1000x800
            // asked for 200x200 goes to 2, then to 4 (250x200), and stops before 8, which would
            // give 125x100.
            while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                    && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
        }
        Bitmap bitmap = source.decode(options);
        // The sampled 250x200 is then scaled to fit 200x200, which gives 200x160.
        return bitmap == null || !scale ? bitmap : scaleToFit(bitmap, reqWidth, reqHeight);
    }

    /** The bitmap scaled to fit in the given size, keeping its proportions. */
    public static Bitmap scaleToFit(Bitmap bitmap, int width, int height) {
        // The smaller of the two ratios keeps both sides within the size; a ratio above 1 enlarges
        // a small image.
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Both sides are rounded and kept at least 1 pixel.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }
}
