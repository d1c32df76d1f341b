/*
 * Sends form-encoded POSTs. httpPostString hands off to the async method, which runs post on a new
 * thread for each call and posts the result back to the listener through a main-looper Handler.
 * post builds the body from the map, sends it, and reads either the success stream or the error
 * stream into an HttpResponse with the status code; any exception is logged and turned into null.
 */
package com.sh.androidptsdk.common.util;

import android.os.Handler;
import android.os.Looper;

import com.sh.androidptsdk.utils.DGGLogUtils;
import com.sh.androidptsdk.utils.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Form-encoded POST on a background thread; the listener hears the answer on the main thread
 * (null when the request failed).
 */
public class HttpUtils {
    /**
     * Ten seconds each for connecting and for reading.
     */
    private static final int TIMEOUT = 10000;

    public static void httpPostString(String url, HashMap<String, Object> params, HttpListener listener) {
        httpPostStringAsync(url, params, listener);
    }

    public static void httpPostStringAsync(final String url, final HashMap<String, Object> params, final HttpListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResponse response = post(url, params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener must not be null; it is called on the main thread even when
                        // the response is null.
                        listener.onPostGet(response);
                    }
                });
            }
        }).start();
    }

    private static HttpResponse post(String url, HashMap<String, Object> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // HashMap fixes no order, so the pairs appear in any order; a null value goes through
            // String.valueOf and is sent as "null". Example: {a=1, b="x y"} encodes as a=1&b=x+y.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = conn.getResponseCode();
            // A non-2xx code reads the error stream, so a 404 still gives an HttpResponse with its
            // body; if that stream is null, the body is empty.
            InputStream in = code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bytes.write(buf, 0, n);
                }
                in.close();
            }
            // All bytes are collected first and decoded once, so a multi-byte UTF-8 character
            // split across two buffer reads still decodes correctly.
            return new HttpResponse(code, bytes.toString("UTF-8"));
        } catch (Exception e) {
            DGGLogUtils.e("httpPost " + url, e);
            return null;
        } finally {
            // Runs on both success and failure, so the connection is always released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Answer callback; overriders call super.
     */
    public static class HttpListener {
        protected void onPostGet(HttpResponse httpResponse) {
        }
    }
}
