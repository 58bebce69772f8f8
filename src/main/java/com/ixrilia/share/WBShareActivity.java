package com.ixrilia.share;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 空类，微博本地分享需要继承WBShareCallBackActivity
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
