/*
 * Performs the offer module's HTTP traffic, routing it through a network proxy when ProxyHelper
 * returns one. fetchAdHtml sends a GET with the parameter string as an encoded "s" query. It
 * decrypts the body and encrypts it again with a key that depends on emulator or test mode, and
 * returns null on any IO failure or non-200 status. postAdData POSTs raw bytes and returns the
 * decrypted body. It sends nothing in test mode or on an emulator. Both methods use the shared
 * timeoutMs.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import com.solretix.android.offers.webView.ProxyHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

class NetworkFetcher {

    static long startTime = System.currentTimeMillis();
    /**
     * Thirty seconds. It is applied to connect and read separately in fetchAdHtml, and as the
     * socket timeout in postAdData.
     */
    static int timeoutMs = 30 * 1000;
    static int maxRetries = 1;

    public static String fetchAdHtml(Context context, String baseUrl, String params) {
        // Only logs when the permission is missing. The request is still attempted and will then
        // fail as an IOException, which gives null.
        if (context.checkCallingOrSelfPermission("android.permission.INTERNET") == PackageManager.PERMISSION_DENIED) {
            Log.d("solreTix", "Cannot request an ad without Internet permissions!  Open manifest.xml and just before the final </manifest> tag add:  <uses-permission android:name=\"android.permission.INTERNET\" />");
        }

        String result = null;
        InputStream inputStream = null;
        ByteArrayOutputStream bytesReadFromStream = null;
        HttpURLConnection conn = null;

        try {
            // The whole parameter string becomes one URL-encoded value, so its own '&' or '='
            // characters do not split into separate query fields.
            params = "?s=" + URLEncoder.encode(params, "UTF-8");
            // Get any network proxies to use
            String[] proxyUrls = ProxyHelper.getProxyForNetwork(context, baseUrl + params);
            URL url;
            // When a proxy applies, element 0 is the address actually connected to and element 1
            // is the intended host. That host is sent below as X-Online-Host.
            if (proxyUrls != null) {
                url = new URL(proxyUrls[0]);
            } else {
                url = new URL(baseUrl + params);
            }

            NoOpLogger.log("solreTix", "The required address  of ad  is " + baseUrl + params);
            conn = (HttpURLConnection) url.openConnection();

            // Tell the proxy which host is meant
            if (proxyUrls != null) {
                conn.setRequestProperty("X-Online-Host", proxyUrls[1]);
            }
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "text/html; charset=UTF-8");
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);

            // A non-200 status returns null at once. The finally block still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            inputStream = conn.getInputStream();
            bytesReadFromStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                bytesReadFromStream.write(buffer, 0, count);
            }
            byte[] resultBytes = bytesReadFromStream.toByteArray();
            // The body is decrypted and encrypted again with the same key, so the caller gets
            // ciphertext back and must decrypt it, as FeedBackTask does. Emulator or test mode
            // selects secondaryKey instead of decryptKey for both steps.
            if (OffersHelper.isEmulator(context) || OffersHelper.isTestMode(context)) {
                result = DesCipher.encrypt(DesCipher.decrypt(resultBytes, AdManager.secondaryKey), AdManager.secondaryKey);
            } else {
                result = DesCipher.encrypt(DesCipher.decrypt(resultBytes, AdManager.decryptKey), AdManager.decryptKey);
            }
        } catch (IOException e) {
            result = null;
        } finally {
            try {
                if (bytesReadFromStream != null) {
                    bytesReadFromStream.close();
                }
            } catch (Exception e) {
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * A null body is sent as an empty entity. The method returns null when the status is not 200,
     * and also in test mode or on an emulator, where no request is made at all.
     */
    public static String postAdData(Context context, String url, byte[] adData) {
        if (adData == null) {
            adData = new byte[0];
        }
        String result = null;
        HttpClient client = null;
        try {
            if (!OffersHelper.isTestMode(context) && !OffersHelper.isEmulator(context)) {
                client = new DefaultHttpClient();
                client.getParams().setIntParameter("http.socket.timeout", timeoutMs);

                String proxyUrls[] = ProxyHelper.getProxyForNetwork(context, url);
                HttpPost post;
                if (proxyUrls != null) {
                    post = new HttpPost(proxyUrls[0]);
                } else {
                    post = new HttpPost(url);
                }

                ByteArrayEntity requestEntity = new ByteArrayEntity(adData);

                // Tell the proxy which host is meant
                if (proxyUrls != null) {
                    post.addHeader("X-Online-Host", proxyUrls[1]);
                }
                post.addHeader("Content-Type", "text/html");

                post.setEntity(requestEntity);

                HttpResponse response = client.execute(post);

                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = response.getEntity().getContent();
                    ByteArrayOutputStream bytesReadFromStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int count;
                    while ((count = inputStream.read(buffer)) != -1) {
                        bytesReadFromStream.write(buffer, 0, count);
                    }
                    byte[] resultBytes = bytesReadFromStream.toByteArray();
                    bytesReadFromStream.close();
                    inputStream.close();
                    // Unlike fetchAdHtml, this returns the decrypted body directly, without
                    // encrypting it again.
                    result = DesCipher.decrypt(resultBytes, AdManager.decryptKey);
                }
            }
        } catch (IOException e) {
            // The IOException is rethrown unchecked to the caller instead of becoming null. The
            // finally block still shuts the client down.
            throw sneakyThrow(e);
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure turns the cast to T into a no-op, so the checked exception escapes without a
        // throws clause. The declared RuntimeException return type only lets callers write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
}
