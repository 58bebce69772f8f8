// Stand-in for ShareSDK's entry point: hands out the Platform of a share target's app by name.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    static Context context;

    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
    }

    public static Platform getPlatform(String name) {
        if (name.startsWith("Wechat")) {
            return new Platform("com.tencent.mm");
        }
        return new Platform(name.equals("QQ") ? "com.tencent.mobileqq" : "com.qzone");
    }
}
