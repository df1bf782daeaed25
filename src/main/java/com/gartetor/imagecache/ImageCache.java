/*
 * Keeps one process-wide map from names to bitmaps. Each bitmap is held only through a soft
 * reference, so the garbage collector can reclaim it under memory pressure. The LruCache caps the
 * map at 50 entries and evicts the least recently used first. When a bitmap is collected, its
 * BitmapRef is placed on the shared queue. put and clear drain that queue and drop those entries.
 * The deprecated methods at the end only forward to the ImageManager singleton.
 */
package com.gartetor.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

public class ImageCache {

	/**
	 * Created lazily by getInstance; synchronization ensures that concurrent first calls still
	 * produce a single instance.
	 */
	private static ImageCache instance;
	private LruCache<String, BitmapRef> cache;
	private ReferenceQueue<Bitmap> queue;

	private ImageCache() {
		// LruCache's default sizeOf counts every entry as 1, so 50 means fifty entries regardless
		// of bitmap size; the 51st put evicts the least recently used entry.
		cache = new LruCache<String, BitmapRef>(50);
		// Shared by every BitmapRef; the collector enqueues a ref here once it has cleared that
		// ref's bitmap.
		queue = new ReferenceQueue<Bitmap>();
	}

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	public void put(String name, Bitmap bmp) {
		// Purging first removes entries whose bitmaps are gone, so they stop counting toward the
		// 50-entry limit before the new entry is added.
		cleanCache();
		BitmapRef bmpr = new BitmapRef(name, bmp, queue);
		cache.put(name, bmpr);
	}

	public Bitmap get(String name) {
		BitmapRef bmpr = cache.get(name);
		// Returns null both when the name is absent and when the bitmap was collected; in the
		// second case the empty entry remains until the next cleanCache.
		return bmpr != null ? bmpr.get() : null;
	}

	public boolean containsKey(String name) {
		// Checks only that an entry exists, not its referent, so this can be true while get
		// returns null; as a LruCache.get it also marks the entry as recently used.
		return cache.get(name) != null;
	}

	public Bitmap remove(String name) {
		BitmapRef bmpr = cache.remove(name);
		return bmpr != null ? bmpr.get() : null;
	}

	private void cleanCache() {
		BitmapRef bmpr = null;
		// poll does not block; the loop ends as soon as no cleared reference is waiting.
		while ((bmpr = (BitmapRef) queue.poll()) != null) {
			// The key is read from the ref itself because its bitmap is already gone and cannot
			// identify the entry.
			cache.remove(bmpr.key);
		}
	}

	public void clear() {
		cleanCache();
		cache.evictAll();
		// Asks for a collection and finalization after the entries are dropped; both are only
		// requests to the runtime.
		System.gc();
		System.runFinalization();
	}

	/**
	 * Soft reference that also remembers its cache key, so that cleanCache can find the entry
	 * after the referent is cleared.
	 */
	class BitmapRef extends SoftReference<Bitmap> {
		private String key = "";

		public BitmapRef(String k, Bitmap bmp, ReferenceQueue<Bitmap> q) {
			super(bmp, q);
			key = k;
		}
	}

	/**
	 * @Deprecated please use function in ImageManager
	 */
	@Deprecated
	public Bitmap getLocalByUrl(String id, String url) {
		// Each deprecated wrapper delegates unchanged; some map onto differently named methods,
		// for example the three-argument getLocalImgByUrl and getLocalSampleImgByUrl both call
		// getLocalScaleImgByUrl.
		return ImageManager.getInstance().getLocalByUrl(id, url);
	}

	/**
	 * @Deprecated please use function in ImageManager
	 */
	@Deprecated
	public Bitmap getLocalById(String id, String idType) {
		return ImageManager.getInstance().getLocalById(id, idType);
	}

	/**
	 * @Deprecated please use function in ImageManager
	 */
	@Deprecated
	public Bitmap getLocalScaledByUrl(String id, String path, int scaledSize) {
		return ImageManager.getInstance().getLocalScaleImgByUrl(id, path, scaledSize);
	}

	/**
	 * @Deprecated please use function in ImageManager
	 */
	@Deprecated
	public Bitmap getLocalByResId(Context c, String resId, int scaledSize) {
		return ImageManager.getInstance().getLocalByResId(c, resId, scaledSize);
	}

	/**
	 * @Deprecated please use function in ImageManager
	 */
	@Deprecated
	public Bitmap getLocalImgByPath(String path) {
		return ImageManager.getInstance().getLocalImgByPath(path);
	}

	/**
	 * @Deprecated please use function in ImageManager
	 */
	@Deprecated
	public Bitmap getLocalImgByPath(String path, int reqWidth, int reqHeight) {
		return ImageManager.getInstance().getLocalImgByPath(path, reqWidth, reqHeight);
	}

	/**
	 * @Deprecated please use function in ImageManager
	 */
	@Deprecated
	public Bitmap getLocalImgByUrl(String url) {
		return ImageManager.getInstance().getLocalImgByUrl(url);
	}
	
	/**
	 * @Deprecated please use function in ImageManager
	 */
	@Deprecated
	public Bitmap getLocalImgByUrl(String url, int reqWidth, int reqHeight) {
		return ImageManager.getInstance().getLocalScaleImgByUrl(url, reqWidth, reqHeight);
	}

	/**
	 * @Deprecated please use function in ImageManager
	 */
	@Deprecated
	public Bitmap getLocalImgByUrl(String url, String folderName) {
		return ImageManager.getInstance().getLocalImgByUrl(url, folderName);
	}
	
	/**
	 * @Deprecated please use function in ImageManager
	 */
	@Deprecated
	public Bitmap getLocalScaleImgByUrl(String url, String folderName, int maxWidth, int maxHeight) {
		return ImageManager.getInstance().getLocalScaleImgByUrl(url, folderName, maxWidth, maxHeight);
	}
	
	/**
	 * @Deprecated please use function in ImageManager
	 */
	@Deprecated
	public Bitmap getLocalSampleImgByUrl(String url, String folderName, int maxWidth, int maxHeight) {
		return ImageManager.getInstance().getLocalScaleImgByUrl(url, folderName, maxWidth, maxHeight);
	}

	/**
	 * @Deprecated please use function in ImageManager
	 */
	@Deprecated
	public Bitmap getLocalImgByRssId(String rssId) {
		return ImageManager.getInstance().getLocalImgByRssId(rssId);
	}

	/**
	 * @Deprecated please use function in ImageManager
	 */
	@Deprecated
	public Bitmap getLocalResourceByPath(String id) {
		return ImageManager.getInstance().getLocalResourceByPath(id);
	}
}
