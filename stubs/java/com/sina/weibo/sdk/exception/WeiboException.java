// Stand-in for Weibo SDK WeiboException: a failed Weibo operation.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
