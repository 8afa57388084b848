/*
 * Static helpers for an Android library: screen, network and device queries, app version lookup,
 * string storage in the private SharedPreferences file "preferences", properties files in an
 * "Android" folder on external storage, JSON and map conversion, MD5 hex digests and an XOR
 * keystream cipher. buildQueryString pulls many of these together into one ampersand-joined query
 * string describing the device, app, locale, screen and network. buildAuthParam signs a string
 * through signWithKey, which nests md5 calls around a key built from AppConfig parts. Many methods
 * catch their own exceptions and return an empty, zero or default value instead of throwing.
 */
package com.talmetec.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AppUtils
{
    static int getScreenHeight(Activity activity)
    {
        // Fills the metrics from the activity's default display; the result is in physical pixels.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int dipToPx(Context context, float dipValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel instead of
        // truncating: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dipValue * scale + 0.5f);
    }

    static String getSdCardPath()
    {
        // Stays null unless the storage state is exactly MEDIA_MOUNTED, so callers get null rather
        // than a path when storage is missing or read-only.
        String sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist)
        {
            sdDir = Environment.getExternalStorageDirectory().toString();
        }
        return sdDir;
    }

    static String getImsi(Context context)
    {
        // The result is never null: it is empty when READ_PHONE_STATE is not granted, when there
        // is no telephony service, or when the subscriber id is null.
        String imsi = "";
        if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null)
            {
                imsi = tm.getSubscriberId();
            }

            if (imsi == null)
            {
                imsi = "";
            }
        }

        return imsi;
    }


    static String getAppVersion(Context context, int vType)
    {
        // vType 1 selects versionName and vType 2 selects versionCode; any other value, or a
        // failed package lookup, leaves the empty string.
        String version = "";
        try
        {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);

            if (1 == vType)
            {
                version = info.versionName;
            }
            else if (2 == vType)
            {
                // Appending the int to the empty string turns the version code into its decimal
                // text, for example 42 becomes "42".
                version += info.versionCode;
            }
        }
        catch (Exception e)
    {
    }
        return version;
    }

    static String getPref(Context context, String key, String defaultValue)
    {
        // getPref, putPref and getOrPutPref all use this same private preferences file, so their
        // keys share one namespace.
        SharedPreferences settings = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String value = settings.getString(key, defaultValue);
        return value;
    }


    static String collectionToString(Collection collection)
    {
        String str = collection.toString();
        return str;
    }

    @SuppressWarnings("rawtypes")
    //将map转换成json字符串
    static String mapToJson(HashMap params)
    {
        return new JSONObject(params).toString();
    }


    private static String bytesToHex(byte[] bytes)
    {
        // Each input byte becomes two lowercase hex digits, high nibble first, so a 16-byte MD5
        // digest gives a 32-character string.
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成md5字符串
        int digital;

        for (int i = 0; i < bytes.length; i++)
        {
            //先取高四位，再取低四位
            digital = bytes[i] >>> 4 & 0x0f;

            int count = 0;

            // The loop runs exactly twice per byte: first with the high nibble, then with the low
            // nibble loaded at the end of the first pass.
            while (count <= 1)
            {
                if (digital >= 0 && digital <= 9)   //0-9
                {
                    // 48 is the code of '0' and 97 the code of 'a', so 7 becomes '7' and 12
                    // becomes 'c'.
                    md5str.append((char) (digital + 48));
                }
                else	//a-f
                {
                    md5str.append((char) ((digital - 10) + 97));
                }

                digital = bytes[i] & 0x0f;
                count++;
            }
        }

        return md5str.toString();
    }


    static Properties loadProperties(String propertyName)
    {
        // Reads the named file from the "Android" folder under the external storage path, creating
        // the folder first if it does not exist.
        Properties property = new Properties();
        FileInputStream inProperty = null;
        String sdcardPath = AppUtils.getSdCardPath();
        String fileName = propertyName;

        try
        {
            File dir = new File(sdcardPath + "/Android");

            if (!dir.exists())
            {
                dir.mkdirs();
            }

            File propertyFile = new File(sdcardPath + "/Android", fileName);
            inProperty = new FileInputStream(propertyFile);
            property.load(inProperty);
        }
        catch (Exception e)
    {
        // Any failure, such as a missing file or a partial load, replaces the object with an empty
        // one, so callers get either the full file or nothing.
        property = new Properties();
    }
    finally
    {
        if (null != inProperty)
        {
            try
            {
                inProperty.close();
            }
            catch (IOException e)
            {
            }
        }
    }


    return property;
    }

    static void saveProperties(Properties properties, String propertyName)
    {
        String sdcardPath = AppUtils.getSdCardPath();
        String fileName = propertyName;

        FileOutputStream outProperty = null;
        // Each save stamps LastSaveTime with the current epoch milliseconds, so the written file
        // always carries that key, and the caller's object is changed too.
        properties.put("LastSaveTime", System.currentTimeMillis() + "");

        // Failures to create or write the file are ignored without any signal to the caller.
        try
        {
            File dir = new File(sdcardPath + "/Android");

            if (!dir.exists())
            {
                dir.mkdirs();
            }

            File propertyFile = new File(sdcardPath + "/Android", fileName);

            outProperty = new FileOutputStream(propertyFile);
            properties.save(outProperty, null);
        }
        catch (Exception e)
    {
    }
    finally
    {
        if (null != outProperty)
        {
            try
            {
                outProperty.close();
            }
            catch (IOException e)
            {
            }
        }
    }
    }


    static boolean isApkArchive(Context context, String apkFile)
    {
        PackageManager manager = context.getPackageManager();
        // The result is true only when the package manager can parse the file at that path as a
        // package archive.
        PackageInfo info = manager.getPackageArchiveInfo(apkFile, PackageManager.GET_ACTIVITIES);
        return info != null;
    }


    public static byte[] rc4Crypt(byte[] bs, String key)
    {
        // An RC4-style stream cipher: the key shuffles a 256-entry permutation, then each input
        // byte is XORed with one keystream byte. Because the keystream depends only on the key and
        // the byte position, running the output through again with the same key restores the
        // input.
        int[] sBox = new int[256];
        byte[] temp_key = new byte[256];

        int i;

        for (i = 0; i < 256; i++)
        {
            sBox[i] = i;
        }

        for (i = 0; i < 256; i++)
        {
            // The key is repeated cyclically to fill 256 slots, so "abc" becomes abcabc...; an
            // empty key makes the modulo throw ArithmeticException.
            temp_key[i] = (byte) key.charAt(i % key.length());
        }

        int j = 0;

        // Key schedule: each slot is swapped with a position driven by the running sum j, so the
        // permutation depends on every key byte.
        for (i = 0; i < 256; i++)
        {
            j = (j + sBox[i] + temp_key[i]) % 256;
            int temp = sBox[i];
            sBox[i] = sBox[j];
            sBox[j] = temp;
        }

        byte[] crypt_text_bs = new byte[bs.length];
        i = 0;
        j = 0;

        // i and j restart at zero and the permutation keeps changing with each byte, so a byte's
        // keystream value depends on its position in the input.
        for (int k = 0; k < bs.length; k++)
        {
            i++;
            i %= 256;
            j = (j + sBox[i]) % 256;
            int temp = sBox[i];
            sBox[i] = sBox[j];
            sBox[j] = temp;
            int t = (sBox[i] + sBox[j] % 256) % 256;
            byte _t = (byte) sBox[t];
            byte u = (byte) (_t ^ bs[k]);
            crypt_text_bs[k] = u;
        }

        return crypt_text_bs;
    }


    static int getScreenWidth(Activity activity)
    {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 返回手机总内存，单位M
     */
    public static long getTotalMemory()
    {
        long total_memory = 0;

        try
        {
            // The first line of /proc/meminfo is read as "MemTotal: <n> kB"; token 1 is the kB
            // figure, and integer division by 1024 gives MiB, so 2048000 becomes 2000. A read
            // failure returns 0.
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            String line = localBufferedReader.readLine();
            String[] arrayOfString = line.split("\\s+");
            total_memory = Integer.valueOf(arrayOfString[1]) / 1024;

            localBufferedReader.close();
        }
        catch (IOException e)
    {
    }

    return total_memory;
    }

    public static String getDeviceId(Context context)
    {
        String device_id = null;

        try
        {
            boolean is_emulator = false;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (null != tm)
            {
                device_id = tm.getDeviceId();
            }

            // An id that is null, empty, all zeros or "0" is replaced by a fixed placeholder; a
            // real id is lowercased. Any exception, such as a missing permission, also returns the
            // placeholder.
            if ((null == device_id) || (0 == device_id.length()) ||
                    device_id.equals("000000000000000") || device_id.equals("0"))
            {
                is_emulator = true;
            }
            else
            {
                device_id = device_id.toLowerCase();
            }

            if (is_emulator)
            {
                device_id = "emulator0000000";
            }
        }
        catch (Exception e)
    {
        device_id = "emulator0000000";
    }

    return device_id;
    }

    static String getPrefOrEmpty(Context context, String key)
    {
        return AppUtils.getPref(context, key, "");
    }



    static String md5(String message)
    {
        // If digesting fails, the result is 32 '0' characters, the same length as a real hex
        // digest.
        String result = "00000000000000000000000000000000";

        try
        {
            MessageDigest m = MessageDigest.getInstance("MD5");
            StringBuffer stringBuffer = new StringBuffer(message);

            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // on devices with different defaults.
            result = bytesToHex(m.digest(stringBuffer.toString().getBytes()));
        }
        catch (Exception e)
    {
    }

    return result;
    }

    static void putPref(Context context, String key, String value)
    {
        SharedPreferences settings = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor share_editor = settings.edit();
        share_editor.putString(key, value);
        // commit writes to storage before returning; its success flag is not checked.
        share_editor.commit();
    }



    /**
     * 获取当前的网络连接类型字符串。
     */
    static String getNetworkType(Context context)
    {
        String is_access = "";
        String NetworkType = "";
        // Returns the active network's type name, such as "WIFI" or "MOBILE", or an empty string
        // when the permission is missing, there is no ConnectivityManager, or no network is
        // active.
        int state_network = context.checkCallingOrSelfPermission(
                "android.permission.ACCESS_NETWORK_STATE");

        if (state_network != PackageManager.PERMISSION_GRANTED)
        {
            return is_access;
        }
        else
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm == null)
            {
                return is_access;
            }
            else
            {
                NetworkInfo info = cm.getActiveNetworkInfo();

                if (info == null)
                {
                    return is_access;
                }
                else
                {
                    NetworkType = info.getTypeName();
                    return NetworkType;
                }
            }
        }
    }


    static String getOrPutPref(Context context, String key, String defaultValue)
    {
        String value = AppUtils.getPref(context, key, defaultValue);

        // A stored value equal to the default, including the case where the key is absent, is
        // written back so the default becomes persisted. A null default skips the write.
        if ((null != value) && value.equals(defaultValue))
        {
            AppUtils.putPref(context, key, defaultValue);
        }

        return value;
    }

    static String buildAuthParam(String base)
    {
        // t is the current time in milliseconds multiplied by a random value from 0 to 9999, so it
        // is 0 when the draw is 0.
        long t = System.currentTimeMillis() * ((new Random()).nextInt(10000));
        // The signature is computed over the base plus the same t that is returned, so both can be
        // rebuilt from the output "&t=<t>&auth=<md5>".
        String auth = signWithKey(base + "&t=" + t);
        return "&t=" + t + "&auth=" + auth;
    }

    //从持久化数据中读取列表
    static LinkedList parseItemList(Context context, String pref_key)
    {
        // The stored value must be a JSON array of objects; each element becomes a map of string
        // values through jsonToMap. An empty or "[null]" value gives an empty list, and a parse
        // error returns the elements read so far.
        LinkedList items = new LinkedList();
        String pref_items_str = AppUtils.getPrefOrEmpty(context, pref_key);

        if (pref_items_str.trim().equals("")  || pref_items_str.trim().equals("[null]"))
        {
            return items;
        }

        try
        {
            JSONArray jsonArray = new JSONArray(pref_items_str);

            for (int index = 0; index < jsonArray.length(); index++)
            {
                items.add(jsonToMap(jsonArray.get(index).toString()));
            }
        }
        catch (JSONException e)
    {
        e.printStackTrace();
    }

    return items;
    }

    public static String getNetworkInfo(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo == null)
        {
            return getNetworkType(context);
        }

        // Wi-Fi, or no active network, returns only the type name from getNetworkType.
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
        {
            return getNetworkType(context);
        }
        else
        {
            StringBuffer networkstate = new StringBuffer();
            // Other networks give "type,extraInfo,subtypeName,subtype", for example
            // MOBILE,<apn>,LTE,13, which is then URL-encoded so each comma becomes %2C.
            networkstate.append(getNetworkType(context)).append(',').append(networkInfo.getExtraInfo()).append(',').append(networkInfo.getSubtypeName()).append(',').append(networkInfo.getSubtype());
            return URLEncoder.encode(networkstate.toString());
        }
    }

    //从末尾开始每隔三个字符取一个，拼成新字符串
    static String decodeReverse(String arg)
    {
        char[] x = arg.toCharArray();
        // The output length is the input length divided by 3, rounded down, and the loop takes
        // indexes length-1, length-4, and so on down to 0: for length 9 it takes 8, 5 and 2. The
        // input length must be a multiple of 3, because otherwise the loop takes one more
        // character than y can hold.
        char[] y = new char[x.length / 3];

        for (int i = x.length - 1, j = 0; i >= 0; i -= 3, j++)
        {
            y[j] = x[i];
        }

        return new String(y);
    }

    //从持久化数据中读取列表
    static LinkedList parseEntryList(Context context, String pref_key)
    {
        // Same steps as parseItemList: empty or "[null]" gives an empty list, and a parse error
        // keeps the maps added so far.
        LinkedList items = new LinkedList();
        String pref_items_str = AppUtils.getPrefOrEmpty(context, pref_key);

        if (pref_items_str.trim().equals("") || pref_items_str.trim().equals("[null]"))
        {
            return items;
        }

        try
        {
            JSONArray jsonArray = new JSONArray(pref_items_str);

            for (int index = 0; index < jsonArray.length(); index++)
            {
                items.add(jsonToMap(jsonArray.get(index).toString()));
            }
        }
        catch (JSONException e)
    {
        e.printStackTrace();
    }

    return items;
    }

    static void putPrefVoid(Context context, String key, String value)
    {
        putPref(context, key, value);
    }

    /**
     * 公共部分查询参数，例如用户设备信息等
     */
    public static String buildQueryString(Context context, String appId)
    {
        // The device id is read before the try block, while every later part can stop early.
        String userDeviceId = AppUtils.getDeviceId(context);
        StringBuffer queryParamsBuffer = new StringBuffer();

        // Any exception stops appending, and the string built so far is returned, possibly cut
        // short.
        try
        {
            DisplayMetrics metric = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
            Configuration cfg = context.getResources().getConfiguration();
            String dpi = metric.densityDpi + "";
            // This value is the screen-size class taken from screenLayout, not a density; for
            // example, 2 means a normal-size screen.
            String pixelsDensity = (cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) + "";
            String width = metric.widthPixels + "";
            String height = metric.heightPixels + "";
            String splitterString = "&";
            queryParamsBuffer.append("device_id=").append(userDeviceId).append(splitterString);
            queryParamsBuffer.append("imsi=" + AppUtils.getImsi(context)).append(splitterString);
            queryParamsBuffer.append("device_name=").append(URLEncoder.encode(Build.MODEL)).append(splitterString);
            queryParamsBuffer.append("os_type=android").append(splitterString);
            queryParamsBuffer.append("os_version=").append(URLEncoder.encode(Build.VERSION.RELEASE)).append(splitterString);
            queryParamsBuffer.append("country_code=").append(Locale.getDefault().getCountry()).append(splitterString);
            queryParamsBuffer.append("language=").append(Locale.getDefault().getLanguage()).append(splitterString);
            queryParamsBuffer.append("app_package_name=").append(context.getPackageName()).append(splitterString);
            queryParamsBuffer.append(AppConfig.extraParamName + "=" + AppConfig.getExtraParamValue(context)).append(splitterString);
            queryParamsBuffer.append("app_version=").append(AppUtils.getAppVersion(context, 1)).append(splitterString);
            queryParamsBuffer.append("appvc=").append(AppUtils.getAppVersion(context, 2)).append(splitterString);
            queryParamsBuffer.append("library_version=3.5.1.nv");
            queryParamsBuffer.append(splitterString);
            queryParamsBuffer.append("screen_density=").append(dpi).append(splitterString);
            queryParamsBuffer.append("screen_layout_size=").append(pixelsDensity);
            queryParamsBuffer.append(splitterString);
            queryParamsBuffer.append("screen_width=").append(width);
            queryParamsBuffer.append(splitterString);
            queryParamsBuffer.append("screen_height=").append(height);
            // For mobile networks the net value is already URL-encoded by getNetworkInfo; Wi-Fi
            // type names are added as they are.
            queryParamsBuffer.append("&net=" + AppUtils.getNetworkInfo(context));
            queryParamsBuffer.append("&").append(AppConfig.sdkParamName).append("=").append(SdkInfo.sdkParamValue);

            // An empty appId falls back to AppConfig.getAppId.
            if (appId.equals(""))
            {
                queryParamsBuffer.append("&app_id=" + AppConfig.getAppId(context));
            }
            else
            {
                queryParamsBuffer.append("&app_id=").append(appId);
            }
        }
        catch (Exception e)
    {
    }

    return queryParamsBuffer.toString();
    }


    @SuppressWarnings("unchecked")
    //将json字符串转换成map
    static HashMap jsonToMap(String json)
    {
        HashMap map = new HashMap();

        try
        {
            // Each value is read through getString, so numbers and nested objects are stored in
            // their string form. Input that is not a JSON object gives an empty map.
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iter = jsonObject.keys();

            while (iter.hasNext())
            {
                String key = iter.next().toString();
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
        }
        catch (JSONException e)
    {
        e.printStackTrace();
    }

    return map;
    }

    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null)
        {
            // Checks every network, not only the active one, and returns true on the first one in
            // the CONNECTED state.
            NetworkInfo[] networkInfo = cm.getAllNetworkInfo();

            if (networkInfo != null)
            {
                for (int i = 0; i < networkInfo.length; i++)
                {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static int getNetworkKind(Context context)
    {
        // Returns 0 when nothing is connected or there is no active network, 1 for Wi-Fi and 2 for
        // any other type.
        if (AppUtils.isNetworkConnected(context))
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            if (null != networkInfo)
            {
                return (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) ? 1 : 2;
            }
        }

        return 0;
    }

    public static String formatPeopleCount(String count)
    {
        String str = "";

        try
        {
            int count_int = Integer.valueOf(count);

            // Counts above 10000 are shown in units of 万 with one decimal, so 12345 gives "1.2万人";
            // exactly 10000 gives "10000人". Non-numeric input returns an empty string.
            if (count_int - 10000 > 0)
            {
                str = new DecimalFormat("#.0").format(Integer.valueOf(count) / 10000.0f) + "万人";
            }
            else
            {
                str = count + "人";
            }
        }
        catch (Exception e)
    {
    }
        return str;
    }



    private static String signWithKey(String base)
    {
        // The signature is the md5 of base followed by the md5 of HashEncoder's output over the
        // three AppConfig key parts joined together.
        return md5(base + md5(HashEncoder.encode((AppConfig.keyPrefix + AppConfig.keyMiddle + AppConfig.keySuffix).getBytes())));
    }
}
