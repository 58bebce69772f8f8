package com.ixrilia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressUtil {

    /** Non-GIF images larger than this are recompressed before upload. */
    public static final long UPLOADIMG_MAX_SIZE = 512 * 1024;
    /** GIFs are uploaded as they are, up to this size. */
    public static final long UPLOADGIF_MAX_SIZE = 5 * 1024 * 1024;

    /**
     * Decodes src scaled down so its long side is at most maxSide and writes it to dest as a JPEG.
     * Returns false when src cannot be decoded or dest cannot be written.
     */
    public static boolean compressToJpeg(File src, File dest, int maxSide, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = DataUtils.sampleSize(longSide, longSide, maxSide, maxSide);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        if (bitmap == null) {
            return false;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > maxSide) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSide / side,
                    bitmap.getHeight() * maxSide / side, true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
