package com.ixrilia.utils;

import android.net.Uri;

import java.io.File;

public class PhotoUtils {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * Recompresses the picked image to a smaller JPEG in the cache dir and returns that file. If
     * the image cannot be recompressed the original file is returned, never null.
     */
    public static File scal(Uri fileUri) {
        File src = new File(DataUtils.getFileByUri(MyApplication.getContextObject(), fileUri));
        File dest = new File(MyApplication.getContextObject().getCacheDir(),
                "upload_" + System.currentTimeMillis() + ".jpg");
        if (ImageCompressUtil.compressToJpeg(src, dest, MAX_SIDE, QUALITY)) {
            return dest;
        }
        dest.delete();
        return src;
    }
}
