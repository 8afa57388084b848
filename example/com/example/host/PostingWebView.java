/*
 * The example host's WebView: Robolectric's WebView loads nothing, so a page that the code posts
 * (postUrl) is fetched here from the ad-server stand-in (through the JVM's proxy settings) and loaded
 * as the WebView's content, with the page callbacks a real WebView makes. Host and the tests that
 * open such a page register it with @Config(shadows = PostingWebView.class).
 */
package com.example.host;

import android.webkit.WebView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric shadow that replaces WebView.postUrl.
 */
@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {
    @Implementation
    protected void postUrl(String url, byte[] postData) {
        String page;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(postData);
            }
            page = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A failed fetch still loads a page that shows the exception, so the callbacks and the
            // load always happen.
            page = "<html><body>" + e + "</body></html>";
        }
        performSuccessfulPageLoadClientCallbacks();
        // The posted URL is both base and history URL, so relative links resolve against it.
        loadDataWithBaseURL(url, page, "text/html", "utf-8", url);
    }
}
