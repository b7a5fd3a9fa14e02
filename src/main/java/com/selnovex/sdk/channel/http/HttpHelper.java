/*
 * Sends one form-encoded POST per call over HttpURLConnection and returns the response body as
 * UTF-8 text, turning any exception into null.
 */
package com.selnovex.sdk.channel.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** A plain HTTP client. Calls block, so they must not run on the main thread. */
public class HttpHelper {

    /** Posts the params form-encoded; returns the response text, or null on any failure. */
    public static String post(String url, Map<String, Object> params) {
        try {
            StringBuilder body = new StringBuilder();
            // Each key and value is URL-encoded, with values turned into text by String.valueOf,
            // and the pairs are joined by & in the map's iteration order. For example, a=1 and
            // b="x y" give a=1&b=x+y.
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading get five seconds each; a timeout throws, so the method
            // returns null.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws for HTTP status 400 and above, so those replies also give null
            // rather than an error body.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                return buf.toString("UTF-8");
            } finally {
                // The connection is disconnected whether reading succeeds or throws.
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
