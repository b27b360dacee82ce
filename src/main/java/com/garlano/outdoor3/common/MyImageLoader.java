/*
 * Loads list thumbnails off the UI thread with a pool of three daemon workers and caches the
 * results by file path in an LruCache. A request checks the cache first and answers at once on a
 * hit. Otherwise a task waits while mPause is set, decodes an image or video thumbnail, stores it,
 * and posts it back through the caller's Handler. The shared mLock and mPause let the UI hold back
 * pending work during scrolling and wake it with loadDrawable(false) or notifyAllWorkThread.
 */
package com.garlano.outdoor3.common;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;
import android.util.Log;
import android.util.LruCache;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <Pre>
 * 文件列表的缩略图加载：在工作线程中加载，列表滚动时暂停，停止后继续
 * <Pre>
 *
 */
public class MyImageLoader {
	private static final String TAG = "MyImageLoader";

	public interface ImageCallBack {
		public void imageLoaded(Bitmap bitmap);
	}

	// 已加载的缩略图，以文件路径为键
	private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(200);
	private ThreadPoolExecutor mExecutor;
	private final Object mLock = new Object();
	private boolean mPause = false;

	public MyImageLoader() {
		// Core and maximum sizes are both 3 and the queue is unbounded, so extra requests wait in
		// the queue rather than start new threads. allowCoreThreadTimeOut lets all three threads
		// exit after 5 idle seconds.
		mExecutor = new ThreadPoolExecutor(3, 3, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, TAG);
						thread.setDaemon(true);
						return thread;
					}
				});
		mExecutor.allowCoreThreadTimeOut(true);
	}

	/**
	 * 暂停（true）或继续（false）加载
	 */
	public void loadDrawable(boolean pause) {
		synchronized (mLock) {
			mPause = pause;
			// Only resuming wakes waiters. Pausing just sets the flag, which tasks check before
			// decoding, so a decode that is already running still finishes.
			if (!pause) {
				mLock.notifyAll();
			}
		}
	}

	/**
	 * 唤醒等待中的加载线程
	 */
	public void notifyAllWorkThread() {
		synchronized (mLock) {
			mLock.notifyAll();
		}
	}

	/**
	 * 加载一个文件的缩略图，完成后发送Message给handler：obj为Bitmap（可为null），data中"path"为文件路径
	 */
	public void loadDrawable(final ContentResolver cr, final String fileId, final String path, final boolean isImage,
			final int w, final int h, final ImageCallBack callBack, final Handler handler) {
		// A null path skips the cache for both reading and writing, so such requests always
		// decode.
		Bitmap bitmap = path == null ? null : mCache.get(path);
		if (bitmap != null) {
			sendBitmap(bitmap, path, callBack, handler);
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				synchronized (mLock) {
					// This is a loop rather than an if, so a wake-up from notifyAllWorkThread
					// while still paused sends the task back to waiting.
					while (mPause) {
						try {
							mLock.wait();
						} catch (InterruptedException e) {
							// An interrupt ends the task without sending any message for this
							// path.
							return;
						}
					}
				}
				Bitmap bitmap = null;
				try {
					bitmap = isImage ? loadImage(cr, fileId, path, w, h) : loadVideo(cr, fileId, path, w, h);
				} catch (Exception e) {
					Log.i(TAG, "load thumbnail error " + path, e);
				} catch (OutOfMemoryError e) {
					Log.i(TAG, "load thumbnail out of memory " + path);
				}
				if (bitmap != null && path != null) {
					mCache.put(path, bitmap);
				}
				sendBitmap(bitmap, path, callBack, handler);
			}
		});
	}

	private void sendBitmap(final Bitmap bitmap, String path, final ImageCallBack callBack, Handler handler) {
		// The message goes out first and the callback is posted after it, and both run on the
		// handler's thread. The Bitmap is null when loading failed.
		Message msg = handler.obtainMessage();
		msg.obj = bitmap;
		Bundle data = new Bundle();
		data.putString("path", path);
		msg.setData(data);
		handler.sendMessage(msg);
		if (callBack != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.imageLoaded(bitmap);
				}
			});
		}
	}

	// 图片：按w x h缩小解码，失败时取MediaStore的缩略图
	private Bitmap loadImage(ContentResolver cr, String fileId, String path, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Picks the largest power of two that keeps both sides at least w and h. A 4000 x 3000
		// image with w = h = 100 stops at 16 and decodes to about 250 x 187.
		while (options.outWidth / (sampleSize * 2) >= w && options.outHeight / (sampleSize * 2) >= h) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null && fileId != null) {
			// Long.parseLong throws on a non-numeric id; run catches the exception and sends a
			// null bitmap.
			bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, Long.parseLong(fileId),
					MediaStore.Images.Thumbnails.MICRO_KIND, null);
		}
		// extractThumbnail center-crops to exactly w x h, and with OPTIONS_RECYCLE_INPUT it
		// recycles the larger decoded bitmap.
		return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	// 视频：取MediaStore的缩略图，没有时从视频中截取一帧
	private Bitmap loadVideo(ContentResolver cr, String fileId, String path, int w, int h) {
		Bitmap bitmap = null;
		if (fileId != null) {
			try {
				bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, Long.parseLong(fileId),
						MediaStore.Video.Thumbnails.MICRO_KIND, null);
			} catch (Exception e) {
				Log.i(TAG, "no MediaStore thumbnail " + path);
			}
		}
		if (bitmap == null && path != null) {
			bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
		}
		return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
