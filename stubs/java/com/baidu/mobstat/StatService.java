// Stand-in for Baidu mobstat StatService: app statistics; records nothing remote, only logs.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.webkit.WebView;

/**
 * Every method here only writes a debug log line, unlike Baidu's StatService, which collects app
 * statistics and uploads them; nothing is recorded or sent.
 */
public class StatService {

    private static final String TAG = "StatService";

    public static void setAppChannel(Context context, String channel, boolean withManifest) {
        Log.d(TAG, "channel " + channel);
    }

    public static void setSessionTimeOut(int seconds) {
        Log.d(TAG, "session timeout " + seconds);
    }

    public static void setDebugOn(boolean debugOn) {
        Log.d(TAG, "debug " + debugOn);
    }

    public static void setLogSenderDelayed(int seconds) {
        Log.d(TAG, "sender delay " + seconds);
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean wifiOnly) {
        Log.d(TAG, "strategy " + strategy + " " + interval);
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
        Log.d(TAG, "event " + eventId + " " + label + " " + count);
    }

    public static void onPageStart(Context context, String pageName) {
        Log.d(TAG, "page start " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.d(TAG, "page end " + pageName);
    }

    public static void onResume(Fragment fragment) {
        Log.d(TAG, "resume " + fragment.getClass().getSimpleName());
    }

    public static void onPause(Fragment fragment) {
        Log.d(TAG, "pause " + fragment.getClass().getSimpleName());
    }

    public static void bindJSInterface(Context context, WebView webView) {
        Log.d(TAG, "bind js interface");
    }
}
