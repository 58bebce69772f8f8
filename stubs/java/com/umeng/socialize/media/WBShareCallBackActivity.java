// Stand-in for Umeng social WBShareCallBackActivity: the activity Weibo shares return to.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
