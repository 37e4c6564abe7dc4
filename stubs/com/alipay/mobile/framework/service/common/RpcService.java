// Stand-in for the mPaaS RPC service (a working replacement): getRpcProxy gives a proxy of the
// app's gateway interface that POSTs each call's request bean as JSON to the gateway stand-in at
// base + "mpaas/" + operation and returns the reply body.
package com.alipay.mobile.framework.service.common;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.rpc.RpcException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class RpcService {

    private static final String TAG = "RpcService";

    /** System property naming the gateway's base URL. */
    private static final String GATEWAY_PROPERTY = "njgjj.gateway";
    private static final String DEFAULT_GATEWAY = "http://127.0.0.1:8765/";
    /** Suffix of the interface's method names that is not part of the operation name. */
    private static final String METHOD_SUFFIX = "MpaasgatewayPost";
    private static final int TIMEOUT_MS = 15000;

    /** The gateway base URL, read again at each call, always ending with "/". */
    public static String gatewayBase() {
        String base = System.getProperty(GATEWAY_PROPERTY, DEFAULT_GATEWAY);
        return base.endsWith("/") ? base : base + "/";
    }

    /** Each method of the interface takes one request bean and returns the reply body. */
    @SuppressWarnings("unchecked")
    public <T> T getRpcProxy(Class<T> iface) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // "ggdl01MpaasgatewayPost" -> "ggdl01"
                String name = method.getName();
                return post(name.substring(0, name.length() - METHOD_SUFFIX.length()), JSON.toJSONString(args[0]));
            }
        };
        return (T) Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface}, handler);
    }

    /** POSTs the JSON body to the operation and returns the reply body; failures throw RpcException. */
    private static String post(String operation, String jsonBody) {
        String url = gatewayBase() + "mpaas/" + operation;
        Log.i(TAG, "POST " + url);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] out = jsonBody.getBytes(StandardCharsets.UTF_8);
            conn.setFixedLengthStreamingMode(out.length);
            OutputStream os = conn.getOutputStream();
            try {
                os.write(out);
            } finally {
                os.close();
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new RpcException(code, "httpcode-" + code + " " + operation);
            }
            InputStream in = conn.getInputStream();
            try {
                return readAll(in);
            } finally {
                in.close();
            }
        } catch (RpcException e) {
            Log.w(TAG, operation + " failed: " + e);
            throw e;
        } catch (IOException | RuntimeException e) {
            RpcException ex = new RpcException(RpcException.NETWORK_ERROR, e.toString(), e);
            Log.w(TAG, operation + " failed: " + ex);
            throw ex;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The whole stream as UTF-8 text; the upgrade stand-in reads its answer with it too. */
    public static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
