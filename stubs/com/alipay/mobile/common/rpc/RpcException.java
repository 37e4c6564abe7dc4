// Stand-in for the mPaaS RPC exception: thrown (unchecked) by RpcService proxies when a gateway
// call fails. Its text says what failed: the cause's text (e.g. "SocketTimeoutException") or
// "httpcode-<code>" for an HTTP status other than 200.
package com.alipay.mobile.common.rpc;

public class RpcException extends RuntimeException {

    /** Code for a failure of the connection itself (no HTTP status). */
    public static final int NETWORK_ERROR = 2;

    private final int code;

    public RpcException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public RpcException(int code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
    }

    /** The HTTP status for a status failure, else NETWORK_ERROR. */
    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return getClass().getName() + ": [" + code + "] " + getMessage();
    }
}
