/*
 * Captures screenshots, either by running the system screencap tool or by rendering views to
 * bitmaps and composing them. A remote view and a dialog view with its bounds are registered
 * through static setters and read on each capture: the given view is drawn, the remote view is
 * overlaid centred at the top, and when a dialog is registered a translucent dark rectangle and
 * the centred dialog are drawn over it. saveBitmap writes PNG either to the path from the
 * three-argument screenShop or to a timestamped file on external storage.
 */
package com.garlano.ap.screenshot;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScreenShot_Api {

	// 对话框view及其位置
	private static boolean bDialogView = false;
	/**
	 * Set by addDialogView and read only while bDialogView is true.
	 */
	private static View mDialogView = null;
	private static int mDialog_View_Width;
	private static int mDialog_View_Height;
	private static int mDialog_left;
	private static int mDialog_Top;
	/**
	 * Right and bottom bound the dimmed rectangle, drawn from the origin, and the area the dialog
	 * is centred within.
	 */
	private static int mDialog_Right;
	private static int mDialog_Bottom;
	/**
	 * Drawn over every composed screenshot when non-null, in both dialog and non-dialog captures.
	 */
	private static View mRemoteView = null;

	/**
	 * When true, saveBitmap writes to mFilePath instead of a timestamped name; the value persists
	 * until the next screenShop call.
	 */
	private static boolean bFilePath = false;
	private static String mFilePath = "";

	/**
	 * 外部接口截图
	 * 
	 * @param bSigned
	 *            true - 系统截图
	 */
	public static void screenShop(View v, boolean bSigned) {
		// Clearing the flag makes both screencap and saveBitmap use a name such as <external
		// storage>/yyyy-MM-dd_HH-mm-ss.png.
		bFilePath = false;

		if (bSigned) {
			// 调用系统screencap截图
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
					Locale.US);
			String filepath = bFilePath ? mFilePath : Environment
					.getExternalStorageDirectory().getPath()
					+ "/"
					+ sdf.format(new Date()) + ".png";
			try {
				// exec starts the process without waiting for it, so the file may not exist yet
				// when this method returns.
				Runtime.getRuntime().exec(
						"/system/bin/screencap -p " + filepath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			if (bDialogView) {// 添加对话框
				Bitmap bitmapDialog = null;
				Bitmap bitmapRemote = null;
				if (mDialogView != null) {
					bitmapDialog = convertViewToBitmap(mDialogView);
				}
				if (mRemoteView != null) {
					bitmapRemote = convertViewToBitmap(mRemoteView);

				}

				Bitmap bitmap = takeScreenshot(v);

				// In dialog mode nothing is saved unless both the screenshot and the dialog bitmap
				// were produced.
				if (bitmap != null && bitmapDialog != null) {
					bitmap = mergeDialogBitmap(bitmap, bitmapRemote,
							bitmapDialog);
					saveBitmap(bitmap);
				}
				// The dialog and remote bitmaps are the views' drawing caches, so they are freed
				// by destroying the caches rather than by recycle.
				if (bitmapDialog != null && !bitmapDialog.isRecycled()) {
					mDialogView.destroyDrawingCache();
				}
				if (bitmapRemote != null && !bitmapRemote.isRecycled()) {
					mRemoteView.destroyDrawingCache();
				}

				// Only the composed bitmap belongs to this method, so it is recycled after saving.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}

			} else {
				Bitmap bitmapRemote = null;
				if (mRemoteView != null) {
					bitmapRemote = convertViewToBitmap(mRemoteView);

				}
				Bitmap bitmap = takeScreenshot(v);

				if (bitmap != null) {
					// With a null dialog argument, mergeBitmap draws only the screenshot and the
					// remote view, with no dimming.
					bitmap = mergeBitmap(bitmap, bitmapRemote, null);
					saveBitmap(bitmap);
				}
				if (bitmapRemote != null && !bitmapRemote.isRecycled()) {
					mRemoteView.destroyDrawingCache();
				}

				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}

	/**
	 * 外部接口截图 传入生成截图的路径
	 * 
	 * @param bSigned
	 *            true - 系统截图
	 */
	public static void screenShop(View v, boolean bSigned, String filePath) {
		// Stored before branching, so both screencap and saveBitmap write to this exact path.
		mFilePath = filePath;
		bFilePath = true;

		if (bSigned) {
			// 调用系统screencap截图
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
					Locale.US);
			String filepath = bFilePath ? mFilePath : Environment
					.getExternalStorageDirectory().getPath()
					+ "/"
					+ sdf.format(new Date()) + ".png";
			try {
				Runtime.getRuntime().exec(
						"/system/bin/screencap -p " + filepath);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {

			if (bDialogView) {// 添加对话框
				Bitmap bitmapDialog = null;
				Bitmap bitmapRemote = null;
				if (mDialogView != null) {
					bitmapDialog = convertViewToBitmap(mDialogView);
				}
				if (mRemoteView != null) {
					bitmapRemote = convertViewToBitmap(mRemoteView);
				}
				Bitmap bitmap = takeScreenshot(v);

				if (bitmap != null && bitmapDialog != null) {
					bitmap = mergeDialogBitmap(bitmap, bitmapRemote,
							bitmapDialog);
					saveBitmap(bitmap);
				}

			} else {
				Bitmap bitmapRemote = null;
				if (mRemoteView != null) {
					bitmapRemote = convertViewToBitmap(mRemoteView);
				}
				Bitmap bitmap = takeScreenshot(v);

				if (bitmap != null) {
					bitmap = mergeBitmap(bitmap, bitmapRemote, null);
					saveBitmap(bitmap);
				}

			}
		}
	}

	/**
	 * view转化为bitmap
	 * 
	 * @param view
	 * @return
	 */
	public static Bitmap convertViewToBitmap(View view) {
		// UNSPECIFIED specs let the view report its natural size, and layout at 0,0 gives the
		// drawing cache that size even for a view that is not attached.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/**
	 * 将弹出窗bitmap和主界面bitmap合并
	 * 
	 * @return
	 */
	private static Bitmap mergeDialogBitmap(Bitmap backBitmap,
			Bitmap handwriteBitmap, Bitmap dialogBitmap) {

		// The output matches the screenshot's size and config, which takeScreenshot sets to
		// RGB_565.
		Bitmap mBitmap = Bitmap.createBitmap(backBitmap.getWidth(),
				backBitmap.getHeight(), backBitmap.getConfig());

		Canvas canvas = new Canvas(mBitmap);
		canvas.drawBitmap(backBitmap, new Matrix(), null);

		int handwritebit_x = 0;
		int handwritebit_y = 0;

		if (handwriteBitmap != null) {
			// Centred horizontally at the top, e.g. a back width of 1080 and a remote width of 800
			// give x = 140.
			handwritebit_x = (backBitmap.getWidth() - handwriteBitmap.getWidth()) / 2;
			handwritebit_y = 0;
			canvas.drawBitmap(handwriteBitmap, handwritebit_x, handwritebit_y,
					null);
		}

		// 设置窗口灰色
		Paint paint = new Paint();
		// 0x66 alpha is about 40% opaque black over the content below.
		paint.setColor(0x66000000);
		// The dimmed area runs from the origin to the registered right and bottom, not to the
		// bitmap's own size.
		canvas.drawRect(0, 0, mDialog_Right, mDialog_Bottom, paint);

		// For example, right 1080 and dialog width 600 give x = 240; the registered width and
		// height are used, not the bitmap's.
		int dialogbit_x = (mDialog_Right - mDialog_View_Width) / 2;
		int dialogbit_y = (mDialog_Bottom - mDialog_View_Height) / 2;
		canvas.drawBitmap(dialogBitmap, dialogbit_x, dialogbit_y, null);

		return mBitmap;
	}

	private static Bitmap mergeBitmap(Bitmap backBitmap, Bitmap handwriteBitmap,
			Bitmap dialogBitmap) {

		Bitmap mBitmap = Bitmap.createBitmap(backBitmap.getWidth(),
				backBitmap.getHeight(), backBitmap.getConfig());
		Canvas canvas = new Canvas(mBitmap);
		canvas.drawBitmap(backBitmap, new Matrix(), null);

		int handwritebit_x = 0;
		int handwritebit_y = 0;

		if (handwriteBitmap != null) {
			handwritebit_x = (backBitmap.getWidth() - handwriteBitmap.getWidth()) / 2;
			canvas.drawBitmap(handwriteBitmap, handwritebit_x, handwritebit_y,
					null);
		}

		// 设置窗口灰色
		if (dialogBitmap != null) {
			Paint paint = new Paint();
			paint.setColor(0x66000000);
			canvas.drawRect(0, 0, backBitmap.getWidth(),
					backBitmap.getHeight(), paint);

			// Here the dimming covers the whole bitmap, and the dialog is centred using its own
			// bitmap size.
			int dialogbit_x = (backBitmap.getWidth() - dialogBitmap.getWidth()) / 2;
			int dialogbit_y = (backBitmap.getHeight() - dialogBitmap.getHeight()) / 2;
			canvas.drawBitmap(dialogBitmap, dialogbit_x, dialogbit_y, null);
		}

		return mBitmap;
	}

	/**
	 * 增加手写板view
	 * 
	 * @param view
	 */
	public static void addRemoteView(View view) {
		// The view is kept until removeRemtveView and is drawn into every later screenshot.
		mRemoteView = view;
	}

	/**
	 * 删除手写板view
	 */
	public static void removeRemtveView() {
		mRemoteView = null;
	}

	/**
	 * addDialogView 增加对话框view
	 * 
	 * @param view
	 * @param dialog_w
	 * @param dialog_h
	 * @param dialog_left
	 * @param dialog_top
	 * @param dialog_right
	 * @param dialog_bottom
	 */
	public static void addDialogView(View view, int dialog_w, int dialog_h,
			int dialog_left, int dialog_top, int dialog_right,
			int dialog_bottom) {

		// From here on, screenShop takes the dialog branch until removeDialogView clears the flag.
		bDialogView = true;
		mDialogView = view;

		mDialog_View_Width = dialog_w;
		mDialog_View_Height = dialog_h;
		mDialog_left = dialog_left;
		mDialog_Top = dialog_top;
		mDialog_Right = dialog_right;
		mDialog_Bottom = dialog_bottom;
	}

	/**
	 * removeDialogView 删除对话框view
	 */
	public static void removeDialogView() {
		bDialogView = false;
		mDialogView = null;
	}

	/**
	 * 截屏方法
	 * 
	 * @param v
	 * @return
	 */
	@SuppressLint("NewApi")
	private static Bitmap takeScreenshot(View v) {
		v.buildDrawingCache(true);
		Bitmap bitmap = v.getDrawingCache(true);
		// The cache is copied before destroyDrawingCache so the returned bitmap stays valid;
		// RGB_565 drops alpha, and a null cache makes copy throw.
		bitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
		v.destroyDrawingCache();

		return bitmap;

	}

	/**
	 * 保存bitmap
	 * 
	 * @param bitmap
	 */
	private static void saveBitmap(Bitmap bitmap) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
				Locale.US);
		// The same path rule as in screenShop: the stored path if one was given, otherwise a new
		// timestamped name.
		String filepath = bFilePath ? mFilePath : Environment
				.getExternalStorageDirectory().getPath()
				+ "/"
				+ sdf.format(new Date()) + ".png";
		Log.d("homework", "saveBitmap. filepath=" + filepath);
		File imagePath = new File(filepath);
		try {
			FileOutputStream fos = new FileOutputStream(imagePath);
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			// Write failures are logged and not rethrown, so the caller gets no sign that saving
			// failed.
			Log.e("GREC", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("GREC", e.getMessage(), e);
		}
	};
}
