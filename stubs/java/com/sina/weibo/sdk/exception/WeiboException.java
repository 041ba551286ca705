// Stand-in for the Weibo SDK (com.sina.weibo.sdk.exception): the error handed to
// WeiboAuthListener.onWeiboException.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
