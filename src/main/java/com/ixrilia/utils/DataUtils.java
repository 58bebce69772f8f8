package com.ixrilia.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ixrilia.R;

import java.io.File;

public class DataUtils {

    private static final int[] LEVEL_DRAWABLES = {R.drawable.level_1, R.drawable.level_2,
            R.drawable.level_3, R.drawable.level_4, R.drawable.level_5, R.drawable.level_6};
    /** Points at which each level starts: level N starts at LEVEL_POINTS[N - 1]. */
    private static final int[] LEVEL_POINTS = {0, 100, 300, 600, 1000, 1500};

    private static int levelIndex(Integer level) {
        if (level == null || level < 1) {
            return 0;
        }
        return Math.min(level, LEVEL_DRAWABLES.length) - 1;
    }

    public static int getLevelDrawableId(Integer level) {
        return LEVEL_DRAWABLES[levelIndex(level)];
    }

    /** Points needed to reach the level after the given one; the top level returns its own start. */
    public static int getNextIntegral(Integer level) {
        return LEVEL_POINTS[Math.min(levelIndex(level) + 1, LEVEL_POINTS.length - 1)];
    }

    /** The file path of a path or file: uri, the only kinds the app passes. */
    public static String getFileByUri(Context context, Uri uri) {
        return uri.getPath();
    }

    public static long getFileSizes(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /** Largest power of two that keeps both sides at least the requested size. */
    static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }
}
