/*
 * Loads and scales bitmaps from files. It offers three routes: a plain decode from a file stream,
 * a matrix scale of a bitmap already in memory, and a two-pass decode that subsamples using the
 * file's header dimensions. Both DecodeBmp overloads write the shared static resizedBitmap field
 * and then return it, so that field holds whichever result either overload produced last.
 */
package com.garlano.outdoor3.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.FileInputStream;

public class Util {
    private static final String TAG = Util.class.getSimpleName();

    /**
     * Returns null when the file cannot be opened, reports zero available bytes, or fails to
     * decode; exceptions are only logged, never rethrown.
     */
    public static Bitmap loadBmp(String full_path) {
        Bitmap bitmap = null;

        FileInputStream is = null;
        try {
            is = new FileInputStream(full_path);
            // available() of 0 is treated as an empty file, so no decode is attempted and only the
            // path is logged.
            if ((is != null) && is.available()>0) {
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } else {
                Log.i(TAG, "Can't load bmp, pls check path=>" + full_path);
            }
        } catch (Exception e) {
            Log.i(TAG, "error in bmp", e);
        }

        return bitmap;
    }

    private static Bitmap resizedBitmap = null;
    public static Bitmap DecodeBmp(Bitmap bmp, float scale) {
        // Cleared first so that a failed scale returns null rather than an earlier result left in
        // the shared field.
        resizedBitmap = null;
        try {
            Matrix m = new Matrix();
            // The same factor is applied to both axes, e.g. scale 0.5 turns an 800x600 bitmap into
            // 400x300; the true argument below enables filtering.
            m.postScale(scale, scale);

            resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            Log.i(TAG,"resize w =" + resizedBitmap.getWidth() + " h =" + resizedBitmap.getHeight()+ "scale =" + scale);
        } catch (Exception exception) {
            exception.printStackTrace();
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        }
        return resizedBitmap;
    }
    public static Bitmap DecodeBmp(String filepath,int reqWidth,int reqHeight){


        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only outWidth and outHeight from the file header, without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath,options);
        Log.i(TAG,"Bmp w =" + options.outWidth + " h =" + options.outHeight);
        // Round the size ratios up so the decoded bitmap never exceeds the requested size
        int pingH = (int) Math.ceil(options.outHeight / (float) reqHeight);
        int pingW = (int) Math.ceil(options.outWidth / (float) reqWidth);
        // Example: a 1920x1080 file with a request of 800x600 gives pingW = ceil(2.4) = 3 and
        // pingH = ceil(1.8) = 2, so 3 is used; a file that already fits gives 1.
        if (pingH <= 1&& pingW <= 1) {
            options.inSampleSize = 1;
            Log.i(TAG,"Samplesize = 1");
        } else {
            if (pingH > pingW) {
                options.inSampleSize = pingH;
                Log.i(TAG,"Samplesize y= " + pingH);
            } else {
                options.inSampleSize = pingW;
                Log.i(TAG,"Samplesize x= " + pingW);
            }
        }
        options.inJustDecodeBounds = false;

        // The second pass decodes the pixels using the chosen inSampleSize; the result also
        // replaces the shared field.
        resizedBitmap = BitmapFactory.decodeFile(filepath,options);
        return resizedBitmap;
    }

}
