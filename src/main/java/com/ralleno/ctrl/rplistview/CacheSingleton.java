/*
 * Keeps decoded bitmaps in one process-wide LRU cache whose budget and entry sizes are both
 * counted in kilobytes; getInstance creates it lazily, and adding never overwrites a bitmap
 * already cached under the same key.
 */
package com.ralleno.ctrl.rplistview;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存（单例），最多使用可用内存的1/8
 */
public class CacheSingleton {

	private static CacheSingleton instance;
	private final LruCache<String, Bitmap> mMemoryCache;

	private CacheSingleton() {
		// The budget is in KB: a 64 MB heap limit gives 65536 / 8 = 8192 KB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static synchronized CacheSingleton getInstance() {
		if (instance == null) {
			instance = new CacheSingleton();
		}
		return instance;
	}

	/**
	 * key 或 bitmap 为 null 时不缓存
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null && getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return key == null ? null : mMemoryCache.get(key);
	}
}
