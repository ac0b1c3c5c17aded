package com.beldaza.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP calls over HttpURLConnection (http and https). Each returns the response body as
 * UTF-8 text, or "" on any failure (logged), so callers must run them off the main thread.
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";
    /**
     * Milliseconds. It applies to the connect and separately to every read, so a slow server can
     * hold a call longer than 10 s in total.
     */
    private static final int TIMEOUT = 10000;

    public static String httpGet(String url) {
        return request("GET", url, null, null);
    }

    /**
     * Posts body as it is.
     */
    public static String httpPostBody(String url, String body) {
        return request("POST", url, body, null);
    }

    /**
     * Posts the map as a form body k=v&k=v in the map's order. Values go in as given: the caller
     * encodes what must be encoded.
     */
    public static String httpPostMap(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Every pair after the first gets a separator: {a=1, b=2} gives "a=1&b=2". A null
                // or empty map posts an empty body.
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        return request("POST", url, sb.toString(), "application/x-www-form-urlencoded");
    }

    /**
     * Posts data as it is.
     */
    public static String httpPostData(String url, String data) {
        return request("POST", url, data, null);
    }

    private static String request(String method, String url, String body, String contentType) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setUseCaches(false);
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            // Only a null body (GET) skips the output stream; an empty string still sends a POST
            // with a zero-length body.
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes(StandardCharsets.UTF_8));
                os.flush();
                os.close();
            }
            int code = conn.getResponseCode();
            // For non-2xx codes the body is not read, so an error page is never returned as if it
            // were a response.
            if (code < 200 || code >= 300) {
                Log.e(TAG, method + " " + url + " failed: HTTP " + code);
                return "";
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            is.close();
            // Decoding waits until every byte is read, so a multi-byte UTF-8 character split
            // across two buffers stays whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, method + " " + url + " failed: " + e);
            return "";
        } finally {
            // Runs on success and on failure alike; conn is null only when opening the URL threw.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
