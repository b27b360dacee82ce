/*
 * Manages overlay windows through one cached WindowManager: a big floating view, one popup slot
 * shared by the mode, text and picture variants, and arbitrary views added with a per-mode layout.
 * Static fields hold the current views and their LayoutParams, so each create call does nothing
 * while its view is non-null, and the matching remove call must run before another can be shown.
 * It also reports memory use from /proc/meminfo and ActivityManager, and sets screen brightness
 * both system-wide and for an Activity window.
 */
package com.garlano.ap.lock;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MyWindowManager {

	// 大悬浮窗View的实例
	private static FloatWindowBigView bigWindow;

	// 大悬浮窗View的参数
	private static LayoutParams bigWindowParams;
	
	/**
	 * Layout for the single popup slot; removePopupWindow resets it to null, so each new popup
	 * builds it afresh.
	 */
	private static LayoutParams popupWindowParams;
	
	/**
	 * Rebuilt on every addFloatView call and cleared by removeAddView, so only the last added
	 * view's params are held.
	 */
	private static LayoutParams addViewParams;
	
	// 弹出窗口
	private static FloatPopupWindow popupWindow;

	// 用于控制在屏幕上添加或移除悬浮窗
	private static WindowManager mWindowManager;

	// 用于获取手机可用内存
	private static ActivityManager mActivityManager;

	/**
	 * 创建一个大悬浮窗。位置为屏幕正中间。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void createBigWindow(Context context,int mode) {
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// While a big window exists, nothing is added, which makes repeated calls harmless.
		if (bigWindow == null) {
			bigWindow = new FloatWindowBigView(context,mode);
			// removeBigWindow never clears these params, so a re-created big window reuses the
			// position and size computed the first time.
			if (bigWindowParams == null) {
				bigWindowParams = new LayoutParams();
				// With LEFT|TOP gravity, x and y are offsets from the top-left corner; e.g. screen
				// width 1080 and viewWidth 400 give x = 540 - 200 = 340, which centres the view
				// horizontally.
				bigWindowParams.x = screenWidth / 2 - FloatWindowBigView.viewWidth / 2;
				bigWindowParams.y = screenHeight / 2 - FloatWindowBigView.viewHeight / 2;
				bigWindowParams.type = LayoutParams.TYPE_PHONE; // 设置窗口是系统级
				bigWindowParams.format = PixelFormat.RGBA_8888;
				bigWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
				bigWindowParams.width = FloatWindowBigView.viewWidth;
				bigWindowParams.height = FloatWindowBigView.viewHeight;
			}
			windowManager.addView(bigWindow, bigWindowParams);
		}
	}
	
	
	/**
	 * 将大悬浮窗从屏幕上移除。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void removeBigWindow(Context context) {
		if (bigWindow != null) {
			WindowManager windowManager = getWindowManager(context);
			// Nulling the field after removeView is what lets createBigWindow add a new one later
			// and makes isWindowShowing report false.
			windowManager.removeView(bigWindow);
			bigWindow = null;
		}
	}

	
	/**
	 * 创建一个弹出窗口。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void createPopupWindow(Context context,int mode) {
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		if (popupWindow == null) {
			popupWindow = new FloatPopupWindow(context,mode);
			if (popupWindowParams == null) {
				popupWindowParams = new LayoutParams();
				// Sized from the big view's dimensions; with BOTTOM gravity, y counts up from the
				// bottom edge rather than down from the top.
				popupWindowParams.x = screenWidth / 2 - FloatWindowBigView.viewWidth / 2;
				popupWindowParams.y = screenHeight / 2 - FloatWindowBigView.viewHeight / 2;
				popupWindowParams.type = LayoutParams.TYPE_PHONE; // 设置窗口是系统级
				popupWindowParams.format = PixelFormat.RGBA_8888;
				popupWindowParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
				popupWindowParams.width = FloatWindowBigView.viewWidth;
				popupWindowParams.height = FloatWindowBigView.viewHeight;
			}
			windowManager.addView(popupWindow, popupWindowParams);
		}
	}
	
	
	/**
	 * 将弹出窗口从屏幕上移除。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void removePopupWindow(Context context) {
		if (popupWindow != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(popupWindow);
			popupWindow = null;
			// Clearing the params forces the next popup of any kind to build its own layout.
			popupWindowParams = null;
		}
	}

	/**
	 * 大悬浮窗是否显示在屏幕上。
	 * 
	 * @return 大悬浮窗显示在桌面上返回true，没有的话返回false。
	 */
	public static boolean  isWindowShowing() {
		// Reflects only the big window; popups and views added through addFloatView are not
		// counted.
		return bigWindow != null  ;
	}

	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */
	private static WindowManager getWindowManager(Context context) {
		// The first context passed is cached for good, and later contexts are ignored, which is
		// why callers are asked for the application context.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}


	/**
	 * 如果ActivityManager还未创建，则创建一个新的ActivityManager返回。否则返回当前已创建的ActivityManager。
	 * 
	 * @param context
	 *            可传入应用程序上下文。
	 * @return ActivityManager的实例，用于获取手机可用内存。
	 */
	private static ActivityManager getActivityManager(Context context) {
		if (mActivityManager == null) {
			mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
		}
		return mActivityManager;
	}

	/**
	 * 计算已使用内存的百分比，并返回。
	 * 
	 * @param context
	 *            可传入应用程序上下文。
	 * @return 已使用内存的百分比，以字符串形式返回。
	 */
	public static String getUsedPercentValue(Context context) {
		String dir = "/proc/meminfo";
		try {
			FileReader fr = new FileReader(dir);
			BufferedReader br = new BufferedReader(fr, 2048);
			// Only the first line is read, which is expected to hold "MemTotal: N kB"; if
			// "MemTotal:" is absent, indexOf gives -1 and substring throws.
			String memoryLine = br.readLine();
			String subMemoryLine = memoryLine.substring(memoryLine
					.indexOf("MemTotal:"));
			br.close();
			// Stripping every non-digit leaves N in kB, e.g. "MemTotal:  2048000 kB" gives
			// 2048000; a value past int range makes parseInt throw NumberFormatException, which is
			// not caught here.
			long totalMemorySize = Integer.parseInt(subMemoryLine.replaceAll(
					"\\D+", ""));
			// availMem is in bytes, so dividing by 1024 puts it in kB to match MemTotal.
			long availableSize = getAvailableMemory(context) / 1024;
			// The float division keeps the fraction before scaling; e.g. 2048000 total and 512000
			// available give 0.75 * 100 = 75, returned as "75%".
			int percent = (int) ((totalMemorySize - availableSize) / (float) totalMemorySize * 100);
			return percent + "%";
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only on IOException; the fixed string constant is returned instead of a
		// percentage.
		return "\ufffd\u8c62\u7b51\u95ac\ue87e\ufffd";
	}

	/**
	 * 获取当前可用内存，返回数据以字节为单位。
	 * 
	 * @param context
	 *            可传入应用程序上下文。
	 * @return 当前可用内存。
	 */
	private static long getAvailableMemory(Context context) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		getActivityManager(context).getMemoryInfo(mi);
		return mi.availMem;
	}
	
	
	/**
	 * Forwarded to the big view only while it is shown; otherwise the call is silently ignored.
	 */
	public static void updatePic(String fileName) {
		if (bigWindow != null) {
			bigWindow.updatePic(fileName);
		}
	}
	
	public static void setTransparent() {
		if (bigWindow != null) {
			bigWindow.setTransparent();
		}
	}
	
	public static void setNonTransparent() {
		if (bigWindow != null) {
			bigWindow.setNonTransparent();
		}
	}
	
	
	public static void addFloatView(Context context,View view,int mode) {
		WindowManager windowManager = getWindowManager(context);
		windowManager.getDefaultDisplay().getWidth();
		windowManager.getDefaultDisplay().getHeight();
		addViewParams = new LayoutParams();
		// Mode 0 fills the screen, 1 centres a wrap-content window, and 2 pins it top-centre; any
		// other mode adds the view with a plain new LayoutParams.
		switch (mode) {
		case 0://全屏
			addViewParams.type = LayoutParams.TYPE_PHONE; // 设置窗口是系统级
			addViewParams.format = PixelFormat.RGBA_8888;
			addViewParams.gravity = Gravity.CENTER;
			addViewParams.width = LayoutParams.MATCH_PARENT;
			addViewParams.height = LayoutParams.MATCH_PARENT;
			
			break;
		case 1://居中
			addViewParams.type = LayoutParams.TYPE_PHONE; // 设置窗口是系统级
			addViewParams.format = PixelFormat.RGBA_8888;
			addViewParams.gravity = Gravity.CENTER;
			addViewParams.width = LayoutParams.WRAP_CONTENT;
			addViewParams.height = LayoutParams.WRAP_CONTENT;
			// NOT_FOCUSABLE with NOT_TOUCH_MODAL lets key input and touches outside the view reach
			// the windows behind; mode 0 lacks these flags, so the full-screen view takes focus.
			addViewParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
			
			break;
		case 2://顶部
			addViewParams.type = LayoutParams.TYPE_PHONE; // 设置窗口是系统级
			addViewParams.format = PixelFormat.RGBA_8888;
			addViewParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			addViewParams.width = LayoutParams.WRAP_CONTENT;
			addViewParams.height = LayoutParams.WRAP_CONTENT;
			addViewParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
			
			break;
		default:
			
			break;
		}
		
		// The view is not stored here, so the caller must keep it and pass it to removeAddView.
		windowManager.addView(view, addViewParams);
		
	}
	
	
	public static void removeAddView(Context context,View view) {
		// A null view is ignored; a view that was never added is still handed to removeView.
		if (view != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(view);
			addViewParams = null;
		}
		
	}
	
	
	public static void createTextWindow(Context context,String content,int color,int backgroudColor) {
		WindowManager windowManager = getWindowManager(context);
		windowManager.getDefaultDisplay().getWidth();
		windowManager.getDefaultDisplay().getHeight();
		// Shares the popup slot with createPopupWindow and createPicWindow, so only one of the
		// three can be on screen, and removePopupWindow removes whichever it is.
		if (popupWindow == null) {
			popupWindow = new FloatPopupWindow(context,2);
			// Text and colours are applied before addView, so the window appears already filled.
			popupWindow.setText(content, color, backgroudColor);
			if (popupWindowParams == null) {
				popupWindowParams = new LayoutParams();
				popupWindowParams.type = LayoutParams.TYPE_PHONE; // 设置窗口是系统级
				popupWindowParams.format = PixelFormat.RGBA_8888;
				popupWindowParams.gravity = Gravity.CENTER;
				popupWindowParams.width = LayoutParams.MATCH_PARENT;
				popupWindowParams.height = LayoutParams.MATCH_PARENT;
			}
			windowManager.addView(popupWindow, popupWindowParams);
		}
	}
	
	public static void createPicWindow(Context context,String pathName,int backgroudColor,int gravity) {
		WindowManager windowManager = getWindowManager(context);
		windowManager.getDefaultDisplay().getWidth();
		windowManager.getDefaultDisplay().getHeight();
		if (popupWindow == null) {
			// Mode 3 with setPic fills the popup with the image before it is attached.
			popupWindow = new FloatPopupWindow(context,3);
			popupWindow.setPic(pathName, backgroudColor, gravity);
			if (popupWindowParams == null) {
				popupWindowParams = new LayoutParams();
				popupWindowParams.type = LayoutParams.TYPE_PHONE; // 设置窗口是系统级
				popupWindowParams.format = PixelFormat.RGBA_8888;
				popupWindowParams.gravity = Gravity.CENTER;
				popupWindowParams.width = LayoutParams.MATCH_PARENT;
				popupWindowParams.height = LayoutParams.MATCH_PARENT;
			}
			windowManager.addView(popupWindow, popupWindowParams);
		}
	}
	
	
	
	/**
	 *  手动调节模式下将屏幕亮度调到最低
	 */
	public static void screenOff(Activity activity){ 
		// Switching to manual mode first keeps automatic brightness from overriding the value;
		// writing system settings needs the WRITE_SETTINGS permission.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL); 
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 1); 
		
		android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes(); 
		// The window override of 1/255 dims this Activity at once, matching the system-wide value
		// 1 on the 0–255 scale.
		lp.screenBrightness = 1.0f / 255.0f; 
		activity.getWindow().setAttributes(lp);
		
		
	} 
	
	public static void screenOn(Activity activity){ 
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL); 
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255); 

		android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes(); 
		// 255/255 = 1.0, the maximum window brightness, to match the system value 255.
		lp.screenBrightness = 255.0f / 255.0f; 
		activity.getWindow().setAttributes(lp);
	} 

}
