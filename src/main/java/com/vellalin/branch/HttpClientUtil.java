package com.vellalin.branch;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClientUtil {
    // Sends param as the form body and returns the page, or null when the request fails.
    public static String sendPost(String url, String param) {
        return send(url, "POST", param);
    }

    // Appends param to the url as its query and returns the page, or null when the request fails.
    public static String sendGet(String url, String param) {
        // A null param is appended as the text "null", so a GET always carries a query.
        return send(url + "?" + param, "GET", null);
    }

    private static String send(String url, String method, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Only a POST passes a body. The body goes out as given, so the caller must pass an
            // already form-encoded param.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            // Every stream is closed here: the StrictMode VM policy in onCreate kills the app on a
            // leaked closable.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream page = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int count; (count = in.read(buffer)) != -1; ) {
                    page.write(buffer, 0, count);
                }
                // The reply is decoded as UTF-8 whatever charset the server names.
                return page.toString("UTF-8");
            }
        } catch (Exception e) {
            // Any failure gives null, including a 4xx or 5xx status, where getInputStream throws.
            // Callers must handle null.
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // Runs after the return in the try and after a failure alike.
                connection.disconnect();
            }
        }
    }
}
