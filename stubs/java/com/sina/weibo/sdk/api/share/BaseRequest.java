// Stand-in for Weibo SDK BaseRequest: a request sent to Weibo, named by its transaction.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    public String transaction;
}
