/*
 * Sends one request to the SDK server and hands back a single answer. The caller's thread builds
 * the URL and the encoded query. A pooled background thread then runs send, reads the reply as
 * text and turns it into the requested type. answer posts the outcome to the main looper, so
 * callbacks may touch views. Each request ends with exactly one of two calls: onSuccess with the
 * parsed object, or onFail with a message.
 */
package com.game.network;

import android.os.Handler;
import android.os.Looper;

import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the SDK server (Config.getApiUrl()): the params go form-encoded on a background thread, the JSON reply
 * is read into the asked type with Gson (String.class: the raw body) and the callback runs on the main thread.
 */
public class HttpProxy {

    private static final String TAG = HttpProxy.class.getName();
    /**
     * Applied to the connect and the read separately, so a slow request can wait up to about 20
     * seconds in total.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * A cached pool makes threads as they are needed, so requests run in parallel and do not wait
     * for each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Gson GSON = new Gson();

    public static void post(Map<String, String> params, Class<?> type, HttpRequestCallback callback) {
        request("POST", params, type, callback);
    }

    public static void get(Map<String, String> params, Class<?> type, HttpRequestCallback callback) {
        request("GET", params, type, callback);
    }

    private static void request(final String method, Map<String, String> params, final Class<?> type, final HttpRequestCallback callback) {
        // The address and the query are fixed on the calling thread. A later change to the params
        // map does not alter a request that has already started.
        final String url = Config.getApiUrl();
        final String query = encode(params);
        // Made from the main looper, so answers reach the main thread whichever thread called post
        // or get.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = send(method, url, query);
                } catch (IOException e) {
                    ULogUtil.e(TAG, "request failed: " + url, e);
                    answer(mainHandler, callback, null, "网络连接失败，请稍后重试");
                    return;
                }
                Object entity;
                try {
                    // With String.class the raw body is passed through unparsed and no status
                    // check applies. Any other type is filled by Gson from the JSON fields of the
                    // same names.
                    entity = type == String.class ? body : GSON.fromJson(body, type);
                } catch (RuntimeException e) {
                    ULogUtil.e(TAG, "unreadable reply: " + body, e);
                    answer(mainHandler, callback, null, "数据解析失败");
                    return;
                }
                // Gson gives null for an empty body, which is treated as no reply.
                if (entity == null) {
                    answer(mainHandler, callback, null, "服务器无响应");
                } else if (entity instanceof BaseResult && !((BaseResult) entity).status) {
                    answer(mainHandler, callback, null, ((BaseResult) entity).msg);
                } else {
                    answer(mainHandler, callback, entity, null);
                }
            }
        });
    }

    /**
     * The entity decides the branch: non-null means success. This is why every failure path passes
     * null for the entity along with its message.
     */
    private static void answer(Handler mainHandler, final HttpRequestCallback callback, final Object entity, final String failure) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (entity != null) {
                    callback.onSuccess(entity);
                } else {
                    callback.onFail(failure);
                }
            }
        });
    }

    private static String send(String method, String url, String query) throws IOException {
        boolean isPost = "POST".equals(method);
        // For GET the query is added to the address using "?" or "&", depending on whether the
        // address already has a query. For example, "h/api?x=1" with "a=b" becomes
        // "h/api?x=1&a=b". For POST the address stays bare and the query becomes the body.
        HttpURLConnection connection = (HttpURLConnection) new URL(isPost ? url : url + (url.contains("?") ? "&" : "?") + query).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(method);
        try {
            if (isPost) {
                // setDoOutput must come before getOutputStream, otherwise the connection refuses
                // to give a body stream.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // The body is decoded only after all chunks are collected, so a multi-byte UTF-8
            // character split across two 4096-byte reads still decodes correctly.
            return buffer.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, so each request releases its connection.
            connection.disconnect();
        }
    }

    /**
     * Builds "key=value" pairs joined by "&", with keys and values URL-encoded as UTF-8 and a null
     * value sent as empty. For example, a="x y" and b=null give "a=x+y&b=". The pair order follows
     * the map's iteration order, and an empty map gives "".
     */
    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this exception cannot occur in
            // practice and is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
