// Stand-in for ShareSDK Platform: a share target; share() hands the text, title and url to the target's app.
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        private String title;
        private String text;
        private String url;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        // The apps' share intents carry text only: the image and the kind of share are not handed on.
        public void setImageUrl(String imageUrl) {
        }

        public void setShareType(int shareType) {
        }
    }

    private final String packageName;
    private PlatformActionListener listener;

    Platform(String packageName) {
        this.packageName = packageName;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is called synchronously on the caller's thread here, unlike ShareSDK, which
     * reports outcomes from a background thread.
     */
    public void share(ShareParams params) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(packageName);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, params.title);
        intent.putExtra(Intent.EXTRA_TEXT, params.text + "\n" + params.url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ShareSDK.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
