package com.talmetec.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's calls to its server. A request is a GET with the common query and its signature; an
 * answer is JSON, gzipped and then RC4-encrypted with the app's key.
 */
public final class Bctqwv
{
    static final String SERVER = "http://sdk.talmetec.example/api/";

    /**
     * Loads one page (numbered from 1) of the offer list for the wall.
     */
    public static void getList(BctqwvNativeActivity activity, String page, GALListener listener)
    {
        ClickRouter.getInstance(activity).getList(page, listener);
    }

    /**
     * The signed address of a server call; params is empty or starts with "&".
     */
    static String url(Context context, String path, String params)
    {
        String query = AppUtils.buildQueryString(context, "") + params;
        return SERVER + path + "?" + query + AppUtils.buildAuthParam(query);
    }

    static JSONObject call(Context context, String path, String params) throws IOException, JSONException
    {
        return new JSONObject(decode(fetch(url(context, path, params))));
    }

    static String decode(byte[] answer) throws IOException
    {
        return GzipUtils.gunzip(AppUtils.rc4Crypt(answer, AppConfig.keyPrefix + AppConfig.keyMiddle + AppConfig.keySuffix));
    }

    static byte[] fetch(String url) throws IOException
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try
        {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0)
            {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        }
        finally
        {
            conn.disconnect();
        }
    }
}
