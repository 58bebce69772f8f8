// Stand-in for Umeng social SHARE_MEDIA: the share targets the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SMS, EMAIL
}
