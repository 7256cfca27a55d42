/*
 * Loads images into ImageViews through a memory cache, a file cache and a five-thread download
 * pool. DisplayImage records which URL each ImageView wants and serves a memory hit at once. On a
 * miss, it queues a PhotosLoader that reads the cached file or downloads it, stores the bitmap in
 * memory and posts it to the main thread. The view-to-URL map is checked before loading and again
 * before display, so a view reused for another URL never receives an earlier image.
 */
package com.welvilin.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.welvilin.server.http.ServerSetting;
import com.welvilin.util.FileManager;
import com.welvilin.util.UtilFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 图片加载：内存缓存 + 文件缓存 + 线程池下载 */
public class ImageLoader {

	/**
	 * Shared by every instance and sized in bytes to an eighth of the heap limit; for example, a
	 * 256 MB maximum allows about 32 MB of bitmaps.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Bytes per row times the number of rows; a 100x100 ARGB_8888 bitmap counts 400 × 100
			// = 40000.
			return value.getRowBytes() * value.getHeight();
		}
	};
	/**
	 * Static, so all instances together run at most five downloads at once.
	 */
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

	private final File cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Weak keys let a discarded ImageView drop out of the map; the map is synchronized because
	 * pool threads read it while the UI thread writes it.
	 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context) {
		File dir = new File(FileManager.getSaveFilePath());
		// Falls back to the app's cache directory when the shared path neither exists nor can be
		// created.
		if (!dir.exists() && !dir.mkdirs()) {
			dir = context.getCacheDir();
		}
		cacheDir = dir;
	}

	/**
	 * @param isLoadOnlyFromCache 为true时只从缓存取，不下载
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		// Null or empty URLs return before the map is updated, so the view keeps its earlier
		// bitmap and its earlier URL entry.
		if (url == null || url.length() == 0) {
			return;
		}
		// Recorded before the cache lookup so that a load already queued for an older URL sees the
		// change and skips its display.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// With isLoadOnlyFromCache true, a memory miss leaves the view unchanged; the file cache
		// is not read in that mode.
		if (!isLoadOnlyFromCache) {
			executorService.submit(new PhotosLoader(url, imageView));
		}
	}

	private File getFile(String url) {
		// The cache file name is the decimal hash of the URL string, so two URLs with the same
		// hash share one file.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	private Bitmap getBitmap(String url) {
		File f = getFile(url);
		// decodeFile returns null when the file is missing or cannot be decoded, which leads to a
		// download.
		Bitmap b = BitmapFactory.decodeFile(f.getPath());
		if (b != null) {
			return b;
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			// Only the connection URL is resolved; the cache file and the memory key stay on the
			// original url.
			conn = (HttpURLConnection) new URL(ServerSetting.resolve(url))
					.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			is = conn.getInputStream();
			os = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int count;
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
			os.close();
			// Set to null after a clean close so the finally block keeps the file; a non-null os
			// there means the copy failed, and the partial file is deleted.
			os = null;
			return BitmapFactory.decodeFile(f.getPath());
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (os != null) {
				UtilFile.closeQuietly(os);
				f.delete();
			}
			UtilFile.closeQuietly(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private boolean imageViewReused(String url, ImageView imageView) {
		String tag = imageViews.get(imageView);
		// True when the view has no entry or now wants a different URL, for example a row recycled
		// from "a.png" to "b.png".
		return tag == null || !tag.equals(url);
	}

	private class PhotosLoader implements Runnable {
		private final String url;
		private final ImageView imageView;

		PhotosLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			// Checked before the download to skip work for views that have already been rebound.
			if (imageViewReused(url, imageView)) {
				return;
			}
			final Bitmap bmp = getBitmap(url);
			if (bmp == null) {
				return;
			}
			memoryCache.put(url, bmp);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again on the main thread because the view may have been rebound
					// during the download; the bitmap stays in the memory cache either way.
					if (!imageViewReused(url, imageView)) {
						imageView.setImageBitmap(bmp);
					}
				}
			});
		}
	}
}
