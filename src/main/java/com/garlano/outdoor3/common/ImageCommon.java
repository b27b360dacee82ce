/*
 * Plays a slideshow of image and video files inside a ScalableLayout. ImagePlay runs addImage on a
 * new thread, which decodes each image into an LruCache and builds a RelativeLayout holding two
 * stacked ImageViews and the caller-supplied videoView, then asks myHandler to attach it.
 * startTimer's task fires every speed ms, checks the current path's extension and sends myHandler
 * either VIDEO_PLAY or a transition code; the handler animates and loads bitmaps through
 * ImageView1/ImageView2 and advances count. Video playback stops that timer and arms
 * callbackTimer, which restarts the BaseActivity if the clip does not prepare in time or overruns.
 * Completion, or a screen-on broadcast, restarts the slideshow.
 */
package com.garlano.outdoor3.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.layout.ScalableLayout;
import com.garlano.outdoor3.outdatabase.ImageStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.ViewRecordStruct;
import com.garlano.outdoor3.play.BaseActivity;
import com.garlano.outdoor3.util.MathchView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class ImageCommon{
	private static String TAG = "ImageCommon";

	/**
	 * Index of the entry to show next; the timer task resets it to 0 when it reaches
	 * images_length, and it is advanced after each image shown or video finished.
	 */
	public int count = 0;
	/**
	 * imageView holds the incoming image; imageView2 holds the previous one so the sliding
	 * transitions can move both at once.
	 */
	private ImageView imageView, imageView2;
	/**
	 * Never created here: the caller must assign it before addImage, which adds it to the layout
	 * and installs its listeners.
	 */
	public VideoView videoView;
	/**
	 * Timer period in milliseconds, which is also how long each image stays up.
	 */
	private int speed;
	/**
	 * Paths split from the image URL; any extension other than bmp, jpg, jpeg, png or gif is
	 * treated as a video.
	 */
	private String[] images;
	private ScalableLayout layout;
	/**
	 * direction values 0 to 5 map to handler codes 1 to 6; any other value makes a tick send
	 * nothing for images.
	 */
	int direction, images_length;
	public Handler handler = new Handler();
	public boolean juage = true;
	private RelativeLayout relativeLayout;
	/**
	 * Stream fields reused by ImageView1 and ImageView2 for their two-pass decodes.
	 */
	FileInputStream fis, fis2;
	/**
	 * Bitmaps last set on imageView and imageView2; recycleBitMap recycles only mBgBitmap.
	 */
	Bitmap mBgBitmap = null, mBgBitmap2 = null;
	/**
	 * Keyed by file path and sized in kilobytes, so the bitmap decoded for a path is reused across
	 * transitions.
	 */
	private LruCache<String, Bitmap> mLruCache;
	/**
	 * Layout size read in addImage and used as the target size for inSampleSize.
	 */
	private int viewWidth;
	private int viewHeight;
	private LinearLayout layout2;
	/**
	 * Stays null with the Context-only constructor; then no watchdog timer is created and the
	 * restart paths cannot run.
	 */
	private Activity mActivity = null;
	private Context mContext;
	/**
	 * Message codes for myHandler, kept above 6 so they do not clash with the transition codes 1
	 * to 6.
	 */
	private final int IMAGE_PLAY = 16, IMAGE_PLAY2 = 24, VIDEO_PLAY = 32;
	/**
	 * Set when an image file cannot be opened or a video file is missing; the layout then shows a
	 * not-found panel instead of the players.
	 */
	private Boolean no_found = false;
	/**
	 * True from playVideo until completion, error or the watchdog; a second playVideo call uses it
	 * to drop receivers left from the previous video.
	 */
	boolean isPlayingVideo = false;
	/**
	 * Stops showView from loading a previous image into imageView2 on the very first transition,
	 * when count is 0 and nothing came before.
	 */
	boolean isFirstPlay = true;
	private int videoWidth = 0, videoHeight = 0;
	/**
	 * Layout name set by ImagePlay and used to look up the view record when the media server dies.
	 */
	private String layoutName = "";

	/**
	 * Watchdog timer that restarts the activity when a video stalls; only one is armed at a time.
	 */
	private Timer callbackTimer = null;
    private TimerTask callbackTask = null;

	/**
	 * Supplying the Activity enables the watchdog restarts, which cast it to BaseActivity.
	 */
	public ImageCommon(Activity activity, Context context)
	{
		mActivity = activity;
		mContext = context;
	}
	public ImageCommon(Context context)
	{
		mContext = context;
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that constructs ImageCommon; all view changes go through it.
	 */
	Handler myHandler = new Handler()
	{

		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case IMAGE_PLAY:
				// Attach the built container and center it within the ScalableLayout.
				layout.addView(relativeLayout);
				layout.moveChildViewCenter(relativeLayout);
				break;
			case VIDEO_PLAY:
				playVideo();
				Log.i("eduTest", "call playVideo");
				break;
			case IMAGE_PLAY2:
				layout2.addView(relativeLayout);

				break;
			// Fade only animates imageView, so no previous image is loaded into imageView2.
			case 1:
				videoView.setVisibility(View.GONE);
				animation1();
				// Modulo keeps the index in range even if count has run past the end.
				ImageView1(images[count % images_length]);
				count++;
				break;
			case 2:
				videoView.setVisibility(View.GONE);
				animation2();
				showView();
				break;
			case 3:
				videoView.setVisibility(View.GONE);
				animation3();
				showView();
				break;
			case 4:
				videoView.setVisibility(View.GONE);
				animation4();
				showView();
				break;
			case 5:
				videoView.setVisibility(View.GONE);
				animation5();
				showView();
				break;
			case 6:
				videoView.setVisibility(View.GONE);
				animation6();
				showView();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	//video
	private void playVideo()
	{
		// A previous video is still flagged as playing, so its receivers are dropped before new
		// ones are registered.
		if(isPlayingVideo)
		{
			if(receiver != null)
	    	{
	    		mContext.unregisterReceiver(receiver);
	    		receiver = null;
	    	}
			if(dialog_receiver != null)
			{
				mContext.unregisterReceiver(dialog_receiver);
				dialog_receiver = null;
			}
		}
		isPlayingVideo = true;
		// Slideshow ticks stop while the video runs; onCompletion or the screen-on receiver starts
		// them again.
		stopTimer();

		// Screen off stops playback; screen on resumes the slideshow.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);//screen off
		filter.addAction(Intent.ACTION_SCREEN_ON);//screen on
    	mContext.registerReceiver(receiver, filter);

    	// Any of these actions makes dialog_receiver call videoView.start().
    	IntentFilter f = new IntentFilter();
    	f.addAction("html_receiver");
    	f.addAction("videoview_receiver");
    	f.addAction("weather_receiver");
    	f.addAction("image_action");
    	f.addAction("pdf_receiver");
    	f.addAction("get_weatherdata1");
    	f.addAction("text_action");
    	f.addAction("pdf_null");
    	f.addAction("cancelSelectDialog");
    	mContext.registerReceiver(dialog_receiver, f);

		// count is in range here because the timer task wrapped it before sending VIDEO_PLAY.
		videoView.setVideoURI(Uri.parse(images[count]));
		Log.i("eduTest", "videoView setVideoURI: " + images[count]);

		if(callbackTimer != null)
    	{
			Log.i("eduTest", "videoView callbackTimer != null");

    	}
        if(mActivity == null)
        {
			Log.i("eduTest", "videoView mActivity == null");
        }
		// Watchdog: if onPrepared does not cancel this within 5000 ms, the video is marked
		// finished and the activity is restarted through BaseActivity.
		if(callbackTimer == null && mActivity != null)
    	{
			Log.i("eduTest", "videoView setVideoURI new Timer");
    		callbackTimer = new Timer();
            callbackTask = new TimerTask() {
                @Override
                public void run() {
        			Log.i("eduTest", "setVideoURI call callbackTask");
        	    	isPlayingVideo = false;
        	    	callbackTimer.cancel();
        	    	callbackTask.cancel();
        	    	callbackTimer = null;
        	    	callbackTask = null;
        	    	((BaseActivity)mActivity).restartActivty();
                }
            };
        	callbackTimer.schedule(callbackTask, 5*1000);
    	}

		// Video replaces the images, and both image views are cleared.
		videoView.setVisibility(View.VISIBLE);
		imageView.setImageBitmap(null);
		imageView2.setImageBitmap(null);
	}
	/**
	 * Loads the previous entry into imageView2 and the current one into imageView, then advances
	 * count. Example with 3 images: count 1 puts images[0] in imageView2 and images[1] in
	 * imageView, then count becomes 2; count 0 after the first play puts images[2] in imageView2.
	 */
	private void showView()
	{
		Log.i("eduTest", "count: " + count);
		if(count % images_length != 0)
		{
			ImageView2(images[(count % images_length) - 1]);
		}
		else
		{
			if(!isFirstPlay)
				ImageView2(images[images_length - 1]);
		}
		ImageView1(images[count % images_length]);
		count++;
		isFirstPlay = false;
	}

	private Timer timer = null;
	private TimerTask task = null;
	/**
	 * Schedules only when both timer and task were freshly created, so a call while they exist
	 * does nothing. The first tick comes after 1000 ms, then one every speed ms, on the Timer's
	 * thread.
	 */
	private void startTimer()
	{
		Log.i("eduTest", "call startTimer");
		boolean bTimerStop = false;
		boolean bTaskStop = false;
		if(timer == null)
		{
			bTimerStop = true;
			timer = new Timer();
		}
		if(task == null)
		{
			bTaskStop = true;
			task = new TimerTask() {
				@Override
				public void run() {
					// Wraps the index before it is used, so images[count] below is always in
					// range.
					if (count == images_length)
					{
						count = 0;
					}
					// Each path must contain a '/' and a '.' after it, otherwise lastIndexOf
					// returns -1 and substring throws StringIndexOutOfBoundsException.
					String file = images[count].substring(images[count].lastIndexOf("/"));
					String extension = file.substring(file.lastIndexOf("."));
			    	if (!extension.equalsIgnoreCase(".bmp") &
			    			!extension.equalsIgnoreCase(".jpg") &
			    			!extension.equalsIgnoreCase(".jpeg") &
			    			!extension.equalsIgnoreCase(".png") &
			    			!extension.equalsIgnoreCase(".gif"))
			    	{
						myHandler.sendEmptyMessage(VIDEO_PLAY);
			    	}
					else
					{
						// Sends direction + 1 as the handler code, so direction 0 fades and 1 to 5
						// slide.
						if (direction == 0)
						{
							// 淡入淡出
							myHandler.sendEmptyMessage(1);
						} else if (direction == 1)
						{
							myHandler.sendEmptyMessage(2);
						} else if (direction == 2)
						{
							myHandler.sendEmptyMessage(3);
						} else if (direction == 3)
						{
							myHandler.sendEmptyMessage(4);
						} else if (direction == 4)
						{
							myHandler.sendEmptyMessage(5);
						} else if (direction == 5)
						{
							myHandler.sendEmptyMessage(6);
						}
					}
				}
			};
		}
		if(bTimerStop && bTaskStop)
			timer.schedule(task, 1000, speed);
	}
	/**
	 * Both fields are nulled so the next startTimer creates and schedules a fresh pair.
	 */
	private void stopTimer()
	{
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
		if(task != null)
		{
			task.cancel();
			task = null;
		}
	}
	/**
	 * Only records the flag.
	 */
	public void pauseImage(boolean ispause)
	{
		juage = ispause;
	}

	// 淡入淡出
	private void animation1() {
		Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(2000);

		Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(speed - 2000);
		fadeOut.setDuration(2000);

		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		imageView.startAnimation(animation);
	}

	// 从左上方滑入
	private void animation2() {
		AnimationSet animationSet1 = new AnimationSet(true);
		AnimationSet animationSet2 = new AnimationSet(true);

		imageView2.setVisibility(View.VISIBLE);
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0f);
		ta.setDuration(2000);
		animationSet1.addAnimation(ta);
		animationSet1.setFillAfter(true);// 动画后保持效果

		TranslateAnimation ta1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f);
		ta1.setDuration(2000);
		animationSet2.addAnimation(ta1);
		animationSet2.setFillAfter(true);// 动画后保持效果

		imageView.startAnimation(animationSet1);
		imageView2.startAnimation(animationSet2);
	}

	// 从左下方滑入
	private void animation3() {
		AnimationSet animationSet1 = new AnimationSet(true);
		AnimationSet animationSet2 = new AnimationSet(true);

		imageView2.setVisibility(View.VISIBLE);
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f);
		ta.setDuration(2000);
		animationSet1.addAnimation(ta);
		animationSet1.setFillAfter(true);// 动画后保持效果

		TranslateAnimation ta1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f);
		ta1.setDuration(2000);
		animationSet2.addAnimation(ta1);
		animationSet2.setFillAfter(true);// 动画后保持效果

		imageView.startAnimation(animationSet1);
		imageView2.startAnimation(animationSet2);
	}

	// 从右侧滑入
	private void animation4() {
		AnimationSet animationSet1 = new AnimationSet(true);
		AnimationSet animationSet2 = new AnimationSet(true);

		imageView2.setVisibility(View.VISIBLE);
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		ta.setDuration(2000);
		animationSet1.addAnimation(ta);
		animationSet1.setFillAfter(true);// 动画后保持效果

		TranslateAnimation ta1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		ta1.setDuration(2000);
		animationSet2.addAnimation(ta1);
		animationSet2.setFillAfter(true);// 动画后保持效果

		imageView.startAnimation(animationSet1);
		imageView2.startAnimation(animationSet2);
	}

	// 从右下方滑入
	private void animation5() {
		AnimationSet animationSet1 = new AnimationSet(true);
		AnimationSet animationSet2 = new AnimationSet(true);

		imageView2.setVisibility(View.VISIBLE);
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f);
		ta.setDuration(2000);
		animationSet1.addAnimation(ta);
		animationSet1.setFillAfter(true);// 动画后保持效果

		TranslateAnimation ta1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f);
		ta1.setDuration(2000);
		animationSet2.addAnimation(ta1);
		animationSet2.setFillAfter(true);// 动画后保持效果

		imageView.startAnimation(animationSet1);
		imageView2.startAnimation(animationSet2);
	}

	// 从左侧滑入
	private void animation6() {
		AnimationSet animationSet1 = new AnimationSet(true);
		AnimationSet animationSet2 = new AnimationSet(true);

		imageView2.setVisibility(View.VISIBLE);
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		ta.setDuration(2000);
		animationSet1.addAnimation(ta);
		animationSet1.setFillAfter(true);// 动画后保持效果

		TranslateAnimation ta1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		ta1.setDuration(2000);
		animationSet2.addAnimation(ta1);
		animationSet2.setFillAfter(true);// 动画后保持效果

		imageView.startAnimation(animationSet1);
		imageView2.startAnimation(animationSet2);
	}

	/**
	 * Picks a sample size from the file length in bytes: over 524800 up to 1 MB gives 2, over 1 MB
	 * up to under 2 MB gives 4, under 3 MB gives 6, under 4 MB gives 8, and anything else,
	 * including 4 MB and over or a missing file of length 0, gives 1. BitmapFactory rounds
	 * non-power-of-two values down, so 6 acts as 4.
	 */
	private int getSampleSize(String path) {
		int size = 1;
		File f = new File(path);
		if (f.length() > 1024 * 1024 && f.length() < 2 * 1024 * 1024) {
			size = 4;
		} else if (f.length() >= 2 * 1024 * 1024
				&& f.length() < 3 * 1024 * 1024) {
			size = 6;
		} else if (f.length() >= 3 * 1024 * 1024
				&& f.length() < 4 * 1024 * 1024) {
			size = 8;
		} else if (f.length() > 524800 && f.length() <= 1024 * 1024) {
			size = 2;
		}
		return size;
	}

	/**
	 * Doubles the sample size while both halved dimensions divided by it stay above the request.
	 * Example: 4000x3000 with 1000x800 requested gives halves 2000x1500; 2 passes, then 2000/2 =
	 * 1000 is not above 1000, so 2 is returned. With a 0x0 request it keeps doubling until a half
	 * divided by it reaches 0.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * A missing file cancels and nulls the slideshow timer; otherwise the cached bitmap is used,
	 * or the file is decoded and cached.
	 */
	private void ImageView1(String path) {
		File f = new File(path);
		if (!f.exists()) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} else {
			mBgBitmap = getBitmapFromLruCache(path);
			if (mBgBitmap == null) {
				try {
					fis = new FileInputStream(path);
					// load the bitmap from its path
					final BitmapFactory.Options options = new BitmapFactory.Options();
					// RGB_565 uses two bytes per pixel and drops alpha.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inPurgeable = true;
					options.inInputShareable = true;
					// First pass reads only the dimensions so inSampleSize can be chosen before
					// any pixels are allocated.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(fis, null, options);
					options.inSampleSize = calculateInSampleSize(options,
							viewWidth, viewHeight);
					options.inJustDecodeBounds = false;

					// The bounds pass consumed the stream, so it is reopened for the real decode.
					fis.close();
					fis = new FileInputStream(path);

					mBgBitmap = BitmapFactory
							.decodeStream(fis, null, options);

					fis.close();

					imageView.setImageBitmap(mBgBitmap);
					if (mBgBitmap != null)
						addBitmapToLruCache(path, mBgBitmap);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// Cached bitmaps from addImage were already rotated by EXIF; ones decoded in this
				// method are not rotated.
				imageView.setImageBitmap(mBgBitmap);
			}
		}
	}

	/**
	 * Same load path as ImageView1, but fills imageView2 with the outgoing image for the slide
	 * transitions.
	 */
	private void ImageView2(String path) {
		File f = new File(path);
		if (!f.exists()) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} else {

			mBgBitmap2 = getBitmapFromLruCache(path);
			if (mBgBitmap2 == null) {
				try {
					fis2 = new FileInputStream(path);
					// load the bitmap from its path
					final BitmapFactory.Options options2 = new BitmapFactory.Options();
					options2.inPreferredConfig = Bitmap.Config.RGB_565;
					options2.inPurgeable = true;
					options2.inInputShareable = true;

					options2.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(fis2, null, options2);
					options2.inSampleSize = calculateInSampleSize(options2,
							viewWidth, viewHeight);
					options2.inJustDecodeBounds = false;

					fis2.close();
					fis2 = new FileInputStream(path);
					mBgBitmap2 = BitmapFactory.decodeStream(fis2, null, options2);
					fis2.close();

					imageView2.setImageBitmap(mBgBitmap2);

					if(mBgBitmap2 != null)
						addBitmapToLruCache(path, mBgBitmap2);


				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {

				imageView2.setImageBitmap(mBgBitmap2);
			}
		}
	}

	/**
	 * Rotates by the EXIF orientation for 90, 180 and 270; every other orientation value, or an
	 * unreadable file, returns the source unchanged. -1 marks that no rotation was found.
	 */
	private Bitmap getRotateBitmap(String source_path, Bitmap source) {
		Log.d(TAG, "getRotateBitmap");
		Bitmap result = source;
		float rotateDegree = -1.0f;
		try {
			ExifInterface exifInterface = new ExifInterface(source_path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			Log.d(TAG,
					"getRotateBitmap orientation: " + String.valueOf(orientation));
			switch (orientation)
			{
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotateDegree = 90.0f;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotateDegree = 180.0f;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotateDegree = 270.0f;
					break;
				default:
					break;
			}
			Log.d(TAG, "getRotateBitmap rotate: " + String.valueOf(rotateDegree));
			if(rotateDegree != -1.0f)
			{
				Matrix matrix = new Matrix();
				matrix.postRotate(rotateDegree);
				result = Bitmap.createBitmap(source, 0, 0,
						source.getWidth(), source.getHeight(), matrix, true);
			}
		} catch (IOException e) {
			Log.d(TAG, "getRotateBitmap");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Runs on the thread started by ImagePlay. Stores the play settings, pre-decodes every image
	 * into the cache, builds the container, posts IMAGE_PLAY to attach it, then either shows a
	 * single image directly or starts the timer.
	 */
	public void addImage(Context mContext, ScalableLayout layout, String[] image, int direction, int speed) {
		this.layout = layout;
		this.images = image;
		this.direction = direction;
		this.speed = speed;
		images_length = image.length;
		imageView = new ImageView(mContext);
		imageView2 = new ImageView(mContext);
		// Read from the layout at call time; an unmeasured layout gives 0, which
		// calculateInSampleSize then treats as a tiny target.
		viewWidth = layout.getWidth();
		viewHeight = layout.getHeight();

		// Get max available VM memory, exceeding this amount will throw an
		// OutOfMemory exception. Stored in kilobytes as LruCache takes an
		// int in its constructor.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// Use half of the available memory for this memory cache.
		final int cacheSize = maxMemory / 2;

		// Half the heap in kilobytes: a 256 MB maximum gives 262144 KB and a 131072 KB cache.
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return bitmap.getByteCount() / 1024;
			}
		};

		// Decoding every image up front lets the first transitions hit the cache; videos are only
		// checked for existence.
		for (int i = 0; i < images_length; i++) {

			String file = images[i].substring(images[i].lastIndexOf("/"));
			String extension = file.substring(file.lastIndexOf("."));
			if (extension.equalsIgnoreCase(".bmp") |
				extension.equalsIgnoreCase(".jpg") |
				extension.equalsIgnoreCase(".jpeg") |
				extension.equalsIgnoreCase(".png") |
				extension.equalsIgnoreCase(".gif"))
			{

				try {
					FileInputStream fs = new FileInputStream(images[i]);
					// load the bitmap from its path
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inPurgeable = true;
					options.inInputShareable = true;

					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(fs, null, options);
					options.inSampleSize = calculateInSampleSize(options,
							viewWidth, viewHeight);
					options.inJustDecodeBounds = false;

					fs.close();
					fs = new FileInputStream(images[i]);
					Bitmap bm = BitmapFactory.decodeStream(fs, null, options);

					// Rotation is applied before caching, so cache hits show upright images.
					bm = getRotateBitmap(images[i], bm);

					if((bm != null) & (images[i] != null))
						addBitmapToLruCache(images[i], bm);

					fs.close();

				} catch (FileNotFoundException e) {
					// Only a missing image flags not-found; other read errors are just logged.
					no_found = true;
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else
			{
				File vfile = new File(images[i]);
				if(!vfile.exists())
				{
					no_found = true;
				}
			}
		}

		// Local variable shadowing the field; it is stored into the field once fully built.
		RelativeLayout relativeLayout = new RelativeLayout(mContext);
		if(no_found)
		{
			// Not-found panel: a fixed background color with the not_found string centered.
			relativeLayout.setBackgroundColor(Color.parseColor("#6495ED"));

			TextView tv = new TextView(mContext);
			tv.setText(mContext.getString(R.string.not_found));
			tv.setTextColor(Color.BLACK);

			relativeLayout.addView(tv);

			// 设置View的布局属性
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)tv.getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			tv.setLayoutParams(lp);
		}
		else
		{
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			// Both image views fill the container and overlap; imageView2 is added second and so
			// is drawn on top.
			relativeLayout.addView(imageView, layoutParams);
			relativeLayout.addView(imageView2, layoutParams2);

			imageView2.setVisibility(View.INVISIBLE);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			relativeLayout.addView(videoView, params);
			videoView.setVisibility(View.GONE);
			// Starts playback, cancels the 5 s watchdog and arms a new one at twice the clip
			// length, e.g. 60000 ms for a 30000 ms clip.
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					Log.i("eduTest", "start videoView");
					videoView.start();
					videoView.requestFocus();
			    	if(callbackTimer != null)
			    	{
			    		callbackTimer.cancel();
				    	callbackTask.cancel();
				    	callbackTimer = null;
				    	callbackTask = null;
			    	}
					int duration = mp.getDuration();
					Log.i("eduTest", "duration: " + duration);
					// Example: 125000 ms logs as "2 min, 5 sec".
					Log.i("eduTest", "duration: " + String.format("%d min, %d sec", 
						    TimeUnit.MILLISECONDS.toMinutes((long) duration),
						    TimeUnit.MILLISECONDS.toSeconds((long) duration) - 
						    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))));
					if(duration > 0)
					{
				    	if(callbackTimer == null && mActivity != null)
				    	{
				    		callbackTimer = new Timer();
				            callbackTask = new TimerTask() {
				                @Override
				                public void run() {
				        			Log.i("eduTest", "setOnPreparedListener call callbackTask");
				        	    	isPlayingVideo = false;
				        	    	callbackTimer.cancel();
				        	    	callbackTask.cancel();
				        	    	callbackTimer = null;
				        	    	callbackTask = null;
				        	    	((BaseActivity)mActivity).restartActivty();
				                }
				            };
				        	callbackTimer.schedule(callbackTask, duration * 2);
				    	}
					}

					// If MathchView holds a webview, its onResume method is invoked by reflection;
					// failures are only logged.
					if(MathchView.webview != null)
					{
						try {
							Log.i("eduTest", "webview onPause");
							@SuppressWarnings({ "unchecked", "rawtypes" })
							Method method = MathchView.webview.getClass().getMethod("onResume");
							method.invoke(MathchView.webview);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						}
					}
				}
			});
			// Cancels the watchdog, drops both receivers and, unless this is a single non-video
			// entry, advances count and restarts the slideshow.
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

		        @Override
		        public void onCompletion(MediaPlayer mp) {
		        	Log.i("eduTest", "setOnCompletionListener");

					if(callbackTimer != null)
			    	{
			    		callbackTimer.cancel();
				    	callbackTask.cancel();
				    	callbackTimer = null;
				    	callbackTask = null;
			    	}
					if(receiver != null)
			    	{
			    		mContext.unregisterReceiver(receiver);
			    		receiver = null;
			    	}
					if(dialog_receiver != null)
					{
						mContext.unregisterReceiver(dialog_receiver);
						dialog_receiver = null;
					}
					// A single video keeps looping: count goes to 1, and the next tick wraps it to
					// 0 and plays it again.
					if(isPlayingVideo || images_length != 1)
					{
						count++;

						isPlayingVideo = false;
						startTimer();
					}
		        }
		    });
			// Returns true only for MEDIA_ERROR_SERVER_DIED, marking the error handled; for other
			// codes VideoView applies its own default error handling.
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.i("eduTest", "videoView ErrorListener; what: " + what + " ; extra: " + extra);
					isPlayingVideo = false;
					Boolean mMPServerError = false;
					switch (what) {
					case MediaPlayer.MEDIA_ERROR_UNKNOWN:
						Log.v("Play Error:::", "MEDIA_ERROR_UNKNOWN");
						break;
					case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
						mMPServerError = true;
						Log.v("Play Error:::", "MEDIA_ERROR_SERVER_DIED");

						// Restarts the activity only when a view record exists for layoutName.
						OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(mContext);
						ViewRecordStruct viewRecordStruct = outPlayDataHandler
								.getViewRecordStruct(layoutName);
						if(viewRecordStruct != null)
						{
							Log.i("eduTest", "ImageCommon layout_id: " + viewRecordStruct.layout_id);
					    	if(callbackTimer != null)
					    	{
					    		callbackTimer.cancel();
						    	callbackTask.cancel();
						    	callbackTimer = null;
						    	callbackTask = null;
					    	}
							((BaseActivity)mActivity).restartActivty();
						}
						break;
					default:
						break;
					}
					return mMPServerError;
				}
			});
		}

		this.relativeLayout = relativeLayout;

		// This method runs off the handler's thread, so attaching the views is posted to
		// myHandler.
		myHandler.sendEmptyMessage(IMAGE_PLAY);

		// A single image is shown once with no timer; a single video is still started through the
		// timer.
		if (images_length == 1) {


			String file = images[0].substring(images[0].lastIndexOf("/"));
			String extension = file.substring(file.lastIndexOf("."));
			if (!extension.equalsIgnoreCase(".bmp") &
				!extension.equalsIgnoreCase(".jpg") &
				!extension.equalsIgnoreCase(".jpeg") &
				!extension.equalsIgnoreCase(".png") &
				!extension.equalsIgnoreCase(".gif"))
			{
				startTimer();
			}
			else
			{
				Bitmap bm = getBitmapFromLruCache(images[0]);
				if(bm == null)
				{
					try {
						FileInputStream fis=new FileInputStream(images[0]);
						// load the bitmap from its path
						final BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						options.inPurgeable = true;
						options.inInputShareable = true;
						// This path picks the sample size from file length, not view size, and
						// skips the bounds pass.
						int size = getSampleSize(images[0]);
						options.inSampleSize = size;
						bm = BitmapFactory.decodeStream(fis,null,options);
						fis.close();
						bm = getRotateBitmap(images[0], bm);
						imageView.setImageBitmap(bm);
						if (bm != null)
							addBitmapToLruCache(images[0], bm);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else
				{
					imageView.setImageBitmap(bm);
				}
			}

		} else {
			startTimer();
		}

	}

	/**
	 * Recycles the current bitmap and cancels the slideshow timer and the watchdog timer.
	 */
	public void cancelRunable() {
		recycleBitMap();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if(callbackTimer != null)
    	{
    		callbackTimer.cancel();
	    	callbackTimer = null;
    	}
	}

	/**
	 * Skips a bitmap that is already recycled, so repeated calls are harmless.
	 */
	public void recycleBitMap() {
		if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
			mBgBitmap.recycle();
			mBgBitmap = null;
		}
	}

	/**
	 * Records the layout name, splits the URL into paths and runs addImage on the given instance
	 * in a new thread, so decoding stays off the caller's thread.
	 */
	public void ImagePlay(String layout_name, final ScalableLayout layout, ImageStruct imageStruct,
			final ImageCommon imageCommon) {
		layoutName = layout_name;
		final String[] image_path = getImagePath(imageStruct.image_url);
		final int direction = imageStruct.image_switch_type;
		final int speed = imageStruct.image_speed;

		Thread thread = new Thread(new Runnable() {
			public void run() {
				Log.i("eduTest", "start thread");
				imageCommon.addImage(mContext, layout, image_path, direction,
						speed);
			}
		});
		thread.start();
	}

	/**
	 * Keeps the first bitmap stored for a path; later decodes of the same path do not replace it.
	 */
	public void addBitmapToLruCache(String key, Bitmap bitmap) {
		if (getBitmapFromLruCache(key) == null) {
			mLruCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromLruCache(String key) {
		return mLruCache.get(key);
	}

	/**
	 * String.split drops trailing empty entries, and a URL without the separator yields a
	 * one-element array.
	 */
	private String[] getImagePath(String url) {

		String[] imagepath = url.split("~101#");
		for (int i = 0; i < imagepath.length; i++) {
		}
		return imagepath;
	}

	/**
	 * Rounds the long side over the short side. Examples: 1920x1080 gives 1.78, rounded to 2, so
	 * "2/1"; 1080x1920 gives "1/2"; equal sides give "1/1".
	 */
	public String show_resolution(int width, int height) {
		String resolution2;
		if (width > height) {
			float resolution = (float) width / height;
			resolution2 = Math.round(resolution) + "/" + "1";
			System.out.println("Math.round(resolution)：" + Math.round(resolution));
		} else {
			float resolution = (float) height / width;
			resolution2 = "1/" + Math.round(resolution);
			System.out.println("Math.round(resolution)：" + Math.round(resolution));
		}
		return resolution2;
	}

    /**
     * Screen off stops playback; any other action it receives unregisters this receiver, advances
     * count and restarts the slideshow.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equals("android.intent.action.SCREEN_OFF"))
            {
				Log.i("eduTest", "videoView receive screen off");
				videoView.stopPlayback();
            }
            else
            {
            	Log.i("eduTest", "videoView receive screen on");
            	mContext.unregisterReceiver(receiver);
            	receiver = null;
            	count++;
            	startTimer();
            }
		}
	};
    /**
     * Every registered action resumes video playback.
     */
    private BroadcastReceiver dialog_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.i("eduTest", "dialog_receiver");
			videoView.start();
		}
	};
}
