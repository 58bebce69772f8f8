// Stand-in for Weibo SDK ImageObject: the image of a Weibo message (the stand-in's share intent carries text only).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public void setImageObject(Bitmap bitmap) {
    }
}
