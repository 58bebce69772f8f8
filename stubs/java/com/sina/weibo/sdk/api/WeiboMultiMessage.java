// Stand-in for Weibo SDK WeiboMultiMessage: a text-and-image Weibo message.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
