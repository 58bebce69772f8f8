/*
 * One of the three set...Data methods has to run before doShare, because each builds a fresh
 * params object and doShare sends whatever params holds at that moment. The listener set
 * beforehand is attached to the looked-up platform on every doShare.
 */
package com.ixrilia.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Builds the share parameters from a ShareData and sends them to a ShareSDK platform by name.
 */
public class ShareUtils {

    private PlatformActionListener listener;
    /**
     * Replaced as a whole, not merged, by each set...Data call, and null until the first one.
     */
    private Platform.ShareParams params;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void setImgTextData(ShareData data) {
        // A web-page share also carries the image URL; a plain text share does not.
        params = build(data, Platform.SHARE_WEBPAGE);
        params.setImageUrl(data.getImg());
    }

    public void setTextData(ShareData data) {
        params = build(data, Platform.SHARE_TEXT);
    }

    public void setImgData(ShareData data) {
        params = build(data, Platform.SHARE_IMAGE);
        params.setImageUrl(data.getImg());
    }

    private static Platform.ShareParams build(ShareData data, int shareType) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(shareType);
        sp.setTitle(data.getTitle());
        sp.setText(data.getText());
        sp.setUrl(data.getUrl());
        return sp;
    }

    /**
     * Looks up the platform by name on each call, so one built params object can be sent to
     * several platforms in turn.
     */
    public void doShare(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(listener);
        platform.share(params);
    }
}
