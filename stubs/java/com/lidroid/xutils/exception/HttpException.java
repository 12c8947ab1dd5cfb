/* Stand-in for xUtils 2 (not served by any registry): written from this app's call sites only. */
package com.lidroid.xutils.exception;

/** A failed request: the transport's exception as cause, or the HTTP status line as message. */
public class HttpException extends BaseException {
    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(String message) {
        super(message);
    }
}
