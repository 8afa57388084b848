package com.talmetec.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The host's settings: meta-data of the application in the host's AndroidManifest.xml.
 */
final class AppConfig
{
    static final String extraParamName = "channel";
    static final String sdkParamName = "sdk";
    /**
     * The key that signs requests and decrypts answers: app id, app secret and package name.
     * getAppId fills them, as every request asks for the app id before it is signed.
     */
    static String keyPrefix = "";
    static String keyMiddle = "";
    static String keySuffix = "";

    static String getAppId(Context context)
    {
        // Side effect: every call reloads all three key parts from meta-data.
        keyPrefix = get(context, "TALMETEC_APP_ID", "");
        keyMiddle = get(context, "TALMETEC_APP_SECRET", "");
        keySuffix = context.getPackageName();
        return keyPrefix;
    }

    static String getExtraParamValue(Context context)
    {
        return get(context, "TALMETEC_CHANNEL", "");
    }

    /**
     * "false" hides the balance.
     */
    static String getMoneyEnabled(Context context)
    {
        return get(context, "TALMETEC_SHOW_MONEY", "true");
    }

    static String getCustomTitle(Context context)
    {
        return get(context, "TALMETEC_TITLE", "");
    }

    private static String get(Context context, String name, String defaultValue)
    {
        Bundle meta = null;
        try
        {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        if (meta == null)
        {
            // Unreadable meta-data gives every setting its default.
            meta = new Bundle();
        }
        // aapt stores "true" or "123" as a boolean or a number, so the value is read as an object.
        Object value = meta.get(name);
        // Example: android:value="123" comes back as "123", and a false boolean comes back as
        // "false".
        return value == null ? defaultValue : String.valueOf(value);
    }
}
