/*
 * Static helpers for an offers module. They gather device facts (identifiers, locale, screen, OS
 * version, network, installed packages) and keep small values encrypted in SharedPreferences.
 * Selected values are mirrored into files on external storage, bytes are downloaded over HTTP
 * through an optional proxy, and simple dialogs are shown. The identifier getters read and write
 * through getCachedValue and saveCachedValue, which keep the preference group "sole" and the file
 * copy in step. Publisher ID, proxy ID and test mode come from manifest meta-data and are held in
 * static fields after the first read.
 */
package com.solretix.android.offers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.solretix.android.offers.util.CipherProvider;
import com.solretix.android.offers.util.StringUtil;
import com.solretix.android.offers.webView.ProxyHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class OffersHelper {

	/**
	 * Root of external storage, captured once when the class loads; later changes to the mount are
	 * not reflected here.
	 */
	static String sdCardPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	/**
	 * Directory for files written by downloadBytes; getPictureFile creates it on demand.
	 */
	static String pictureDir = sdCardPath + "/ddle/OFFERS/PICTURE";
	/**
	 * Null until getPublisherId reads the manifest or setPublisherId is called; getPublisherId
	 * reads the manifest only while this is null.
	 */
	static String publisherId;
	public static int apiVersion = 2;
	/**
	 * Starts true and can only be lowered by readTestMode from meta-data; once false, the
	 * meta-data is not read again.
	 */
	private static boolean testMode = true;
	public static String extraInfo = "";

	private static String deviceKey = ""; // 设备key
	/**
	 * Zero means not yet read; getProxyId also maps zero to the string "1".
	 */
	static int proxyId = 0;

	/**
	 * Directory for the file copies of cached values, one file per key named by the MD5 of the
	 * key.
	 */
	private static final String storageDir = Environment
			.getExternalStorageDirectory().getPath() + "/.android/";
	/**
	 * Key for the file copies written by saveCachedValue and read by getCachedValue, produced once
	 * at class load; those files can only be read back with the same key.
	 */
	private static final String secretKey = CipherProvider.getInstance().decrypt(
			"BNE5LLqXMQWUzYhkga+KYFlXJXcWiLVeulcyjo4k9/Wly/1LngJgB4hb/azr PrVq",
			"CIPHER_KEY_PLACEHOLDER");

	/**
	 * Inclusive on both ends: for from 1 and to 6, the span is 6, the remainder is 0..5, and
	 * adding 1 gives 1..6. The span to - from + 1 must not be zero, or the modulo throws
	 * ArithmeticException.
	 */
	public static int randomInt(int from, int to) {
		Random rand = new java.util.Random();
		int min = from;
		int max = to;
		int number = Math.abs(rand.nextInt()) % (max - min + 1) + min;
		return number;
	}

	/**
	 * Maps the default locale to a numeric code, testing the rules in order, so the first match
	 * wins. For example, en_CN gives "1" because the country test comes first. zh_TW gives "2",
	 * since "zhtw" contains "tw", and fr_FR matches nothing and returns the country "FR". A locale
	 * with no country yields an empty string.
	 */
	protected static String getLocaleCode() {
		String localeCode = "";

		Locale currentDefault = Locale.getDefault();
		String lang = currentDefault.getLanguage();
		if (lang != null) {
			String code = currentDefault.getCountry();
			if (code != null) {
				String langCode = (lang + code).toLowerCase(Locale.ROOT); // 语言加国家，小写
				if (code.equalsIgnoreCase("cn")) {// 中文简体
					localeCode = "1";
				} else if (langCode.indexOf("tw") != -1) {// 中文繁体
					localeCode = "2";
				} else if (langCode.indexOf("en") != -1) {// 英文(欧美地区)
					localeCode = "3";
				} else if (langCode.indexOf("jajp") != -1) {// 日文
					localeCode = "4";
				} else if (langCode.indexOf("kokr") != -1) {// 韩文
					localeCode = "5";
				} else if (langCode.indexOf("dede") != -1) {// 德文
					localeCode = "6";
				} else {
					localeCode = code;
				}

			}
		}
		return localeCode;

	}

	/**
	 * The context is not used; the method returns the stored key, or an empty string if it is
	 * null.
	 */
	public static String getDeviceKey(Context context) {
		if (deviceKey == null) {
			return "";
		}
		return deviceKey;
	}

	/**
	 * Any exception from the Wi-Fi service, such as a missing permission, is printed and ignored,
	 * so the caller cannot tell whether Wi-Fi is on.
	 */
	private static void enableWifi(WifiManager wifiManager) {

		try {
			if (!wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always throws; setPublisherId uses it to reject the sample ID.
	 */
	static void throwError(String error) {
		throw new IllegalArgumentException(error);
	}

	/**
	 * 获取加密存储cookie值
	 */
	public static String getSecureString(Context context, String group,
			String keyName) {
		// The preference file name is the MD5 of the group, and the key name is DES-encrypted.
		// Lookups therefore work only if DesCipher.encrypt gives the same output for the same name
		// and key each time. A missing entry yields an empty string without decrypting.
		group = Md5Util.md5(group);
		keyName = DesCipher.encrypt(keyName, AdManager.cipherKey);
		SharedPreferences sp = context
				.getSharedPreferences(group, Context.MODE_PRIVATE);
		String value = sp.getString(keyName, "");
		if (value.equals("")) {
			return "";
		} else {
			value = DesCipher.decryptBase64(value, AdManager.cipherKey);
			return value;
		}
	}

	/**
	 * 写数据到文件
	 * 
	 * @param fileName
	 *            名字
	 * @param value
	 *            值
	 * @param flag
	 *            为true的话数值将会被追加
	 */
	public static void writeSystemFile(String fileName, String value,
			Boolean flag) {
		// Writes to a "system" folder under the external storage root, creating it and the file if
		// absent. A true flag appends and false overwrites. Every failure, including a null flag
		// failing to unbox, is caught and ignored.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File rootFile = Environment.getExternalStorageDirectory();
				File file = new File(rootFile.getAbsolutePath() + File.separator
						+ "system");
				if (!file.exists()) {
					file.mkdir();
				}
				File root_file = new File(file.getAbsolutePath() + File.separator
						+ fileName);
				if (!root_file.exists()) {
					root_file.createNewFile();
				}

				try (FileWriter out = new FileWriter(root_file, flag)) {
					out.write(value);
					out.flush();
				}
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Only readTestMode calls this.
	 */
	private static void setTestMode(boolean test_mode) {
		testMode = test_mode;
	}

	/**
	 * Returns true when storage is short. For example, a block size of 4096 and 25600 free blocks
	 * give 104857600 bytes, which is 100 MB after integer division, so a request of 150 returns
	 * true. Returns false when external storage is not mounted.
	 */
	public static boolean isLowStorage(int requiredSize) {

		boolean okay = false;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			String sdcardPath = Environment.getExternalStorageDirectory()
					.getPath();
			StatFs stat = new StatFs(sdcardPath);

			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();

			long bytesAvailable = blockSize * availableBlocks;
			long megAvailable = bytesAvailable / 1048576L;
			if (requiredSize > megAvailable) {
				okay = true;
			}

		}

		return okay;
	}

	/**
	 * True when PackageManager can parse the archive at the path; a parse failure or any exception
	 * gives false.
	 */
	public static boolean isPackageArchiveValid(Context context, String filePath) {
		try {
			PackageInfo pkginfo = context.getPackageManager()
					.getPackageArchiveInfo(filePath,
							PackageManager.GET_ACTIVITIES);

			if (pkginfo != null) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * 设置加密存储cookie值
	 */
	public static boolean putSecureLong(Context context, String group,
			String keyName, long value) {
		// Stores the long as its decimal text, encrypted like the key; commit writes synchronously
		// and returns whether the write succeeded.
		group = Md5Util.md5(group);
		keyName = DesCipher.encrypt(keyName, AdManager.cipherKey);

		String saveValue = DesCipher.encrypt(String.valueOf(value),
				AdManager.cipherKey);
		SharedPreferences sp = context
				.getSharedPreferences(group, Context.MODE_PRIVATE);
		return sp.edit().putString(keyName, saveValue).commit();
	}

	/**
	 * 设置加密存储cookie值
	 */
	public static boolean putSecureString(Context context, String group,
			String keyName, String value) {
		// Same layout as putSecureLong: hashed group, encrypted key name and encrypted value, with
		// a synchronous commit.
		group = Md5Util.md5(group);
		keyName = DesCipher.encrypt(keyName, AdManager.cipherKey);

		String saveValue = DesCipher.encrypt(value,
				AdManager.cipherKey);
		SharedPreferences sp = context
				.getSharedPreferences(group, Context.MODE_PRIVATE);
		return sp.edit().putString(keyName, saveValue).commit();
	}

	/**
	 * 设置加密存储cookie值
	 */
	public static boolean putSecureBoolean(Context context, String group,
			String keyName, boolean value) {
		// The boolean is stored as the encrypted text "true" or "false"; getSecureBoolean parses
		// it back.
		group = Md5Util.md5(group);
		keyName = DesCipher.encrypt(keyName, AdManager.cipherKey);

		String saveValue = DesCipher.encrypt(String.valueOf(value),
				AdManager.cipherKey);
		SharedPreferences sp = context
				.getSharedPreferences(group, Context.MODE_PRIVATE);
		return sp.edit().putString(keyName, saveValue).commit();
	}

	/**
	 * Returns the response body, or null on any exception. If ProxyHelper returns a proxy, the
	 * connection goes to proxy[0] and the target host travels in the X-Online-Host header. Connect
	 * and read each time out after 15 seconds.
	 */
	public static byte[] downloadBytes(Context context, String url,
			boolean useCache) {

		InputStream is = null;
		FileOutputStream fos = null;
		try {
			ByteArrayOutputStream bos;
			byte[] buf;
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
			String[] proxy = ProxyHelper.getProxyForNetwork(context, url);
			URL uurl = null;
			if (proxy != null)
				uurl = new URL(proxy[0]);
			else
				uurl = new URL(url);

			URLConnection conn = uurl.openConnection();

			if (proxy != null)
				conn.setRequestProperty("X-Online-Host", proxy[1]);

			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestProperty("User-Agent",
					"Mozilla/4.0 (compatible; MSIE 5.0; Win32)");
			conn.setUseCaches(useCache);
			conn.connect();

			is = conn.getInputStream();
			int fileSize = conn.getContentLength();
			bos = new ByteArrayOutputStream();
			buf = new byte[1024];
			// A copy goes to disk only when storage is mounted and the server reports a length. A
			// length of -1, meaning unknown, keeps the data in memory only.
			if (sdCardExist && (fileSize > 0)) {

				// The last path segment is cut at its first dot and given the ".ddle" suffix. For
				// example, ".../img/banner.v2.png" becomes "banner.ddle", while "pic?id=3" has no
				// dot and becomes "pic?id=3.ddle".
				String filename = url.substring(url.lastIndexOf('/') + 1,
						url.length());
				int dot = filename.indexOf(".");
				filename = filename.substring(0, dot != -1 ? dot : filename.length())
						+ ".ddle";

				File file = getPictureFile(filename);
				// An existing file of the same name is deleted so the new download replaces it
				// rather than mixing with it.
				if (file.exists()) {
					file.delete();
				}

				file = getPictureFile(filename);
				fos = new FileOutputStream(file);

				int numread;
				// Each chunk is written to the file and to the in-memory buffer, so the returned
				// bytes match what was stored.
				while ((numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
					fos.flush();
					bos.write(buf, 0, numread);
					bos.flush();

				}

				buf = bos.toByteArray();
				bos.close();

				is.close();
				fos.close();
			} else {
				// 若SD 不存在则不写入SD卡
				int numread;
				while ((numread = is.read(buf)) > 0) {
					bos.write(buf, 0, numread);
					bos.flush();
				}

				buf = bos.toByteArray();
				bos.close();

				is.close();
			}

			return buf;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Streams already closed on the success path are closed again here, which Java streams
			// accept. This block also closes them when an exception cut the loop short.
			try {
				if (is != null)
					is.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
			}
		}

	}

	/**
	 * 获取加密存储cookie值
	 */
	public static long getSecureLong(Context context, String group,
			String keyName) {
		// The default "0" marks a missing entry and returns 0. Decrypted text that is not a number
		// throws NumberFormatException, which this method does not catch.
		group = Md5Util.md5(group);
		keyName = DesCipher.encrypt(keyName, AdManager.cipherKey);
		SharedPreferences sp = context
				.getSharedPreferences(group, Context.MODE_PRIVATE);
		String value = sp.getString(keyName, "0");
		if (value.equals("0")) {
			return 0;
		} else {
			value = DesCipher.decryptBase64(value, AdManager.cipherKey);
			return Long.parseLong(value);
		}
	}

	/**
	 * format3339(false) yields a full date-time with a "T" separator; cutting before the last "T"
	 * leaves only the yyyy-MM-dd part.
	 */
	public static String getCurrentDate() {
		Time now = new Time();
		now.setToNow();

		String timestamp = now.format3339(false);
		return timestamp.substring(0, timestamp.lastIndexOf("T"));

	}

	/**
	 * Reads PUBLISHER_ID_OFFERS from meta-data. Missing meta-data, a null ID or the rejected
	 * sample ID all throw inside the try. Each is logged, and the method then returns null, and
	 * the read is tried again on the next call.
	 */
	public static String getPublisherId(Context context) {
		if (publisherId == null) {
			try {
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				if (appInfo != null) {
					setPublisherId(appInfo.metaData
							.getString("PUBLISHER_ID_OFFERS"));
				}
			} catch (Exception e) {
				Log.e("OffersSdk", "Could not read PUBLISHER_ID_OFFERS meta-data from AndroidManifest.xml.",
						e);
			}
		}

		return publisherId;
	}

	/**
	 * Tries the encrypted preferences first and falls back to the first line of the file copy.
	 * Either way it rewrites both stores with the result, so a value found only in the file is
	 * restored to preferences. When neither store has a value, an empty string is written to both.
	 */
	public static String getCachedValue(Context context, String saveFlag) {
		String content = "";
		content = getSecureString(context, "sole", saveFlag);
		if (StringUtil.isEmpty(content)) {
			if (isStorageMounted()) {
				String localFile = storageDir + Md5Util.md5(saveFlag);

				File file = new File(localFile);
				if (file.exists()) {
					// 获取文件信息
					BufferedReader bre = null;
					try {
						bre = new BufferedReader(new FileReader(file));// 此时获取到的是txt中的数据
						String str = bre.readLine();// 读取一行
						System.out.println("str" + str);
						if (StringUtil.isNotEmpty(str)) {
							content = DesCipher.decryptBase64(str, secretKey);
						}

					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// 关闭资源
						if (bre != null) {
							try {
								bre.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

				}
			}
		}
		// 重新 写入值
		saveCachedValue(context, saveFlag, content);
		return content;
	}

	// select: show the obtain/cancel buttons instead of a single confirm button
	public static void showDialog(final Context context, String title,
			String msg, final boolean select) {
		// Any exception while building or showing the dialog, such as a context that cannot host a
		// window, is swallowed.
		try {
			AlertDialog.Builder dialogBox = new AlertDialog.Builder(context);
			if (select) {
				dialogBox
						.setTitle(title)
						.setMessage(msg)
						.setPositiveButton("获取"
								+ AdManager.getScoreUnit(context),
								new OkListener())
						.setNegativeButton("取消", new EmptyClickListener())
						.create().show();
			} else {
				dialogBox.setTitle(title).setMessage(msg)
						.setNegativeButton("确定", new EmptyClickListener()).create()
						.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Counterpart of enableWifi; errors are ignored silently, without being printed.
	 */
	private static void disableWifi(WifiManager wifiManager) {
		try {
			if (wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(false);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * The sample ID is rejected case-insensitively with IllegalArgumentException; a null ID throws
	 * NullPointerException before the field is set.
	 */
	public static void setPublisherId(String id) {
		if (id.equalsIgnoreCase("A92DE2001E8F59F19056121A14823")) {
			throwError("SETUP ERROR:  Cannot use the sample publisher ID (A92DE2001E8F59F19056121A14823).  Yours is available on www.adnetwork.example.");
		}
		publisherId = id;
	}

	/**
	 * 获取文件目录
	 */
	public static File getPictureFile(String sFileName) {

		// mkdirs creates every missing parent. The returned File is only a path; the file itself
		// is not created.
		File file = new File(pictureDir);

		if (!file.exists()) {

			file.mkdirs();
		}

		return new File(file, sFileName);

	}

	/**
	 * Cuts the RFC 3339 text at its last dot, removing the fraction and zone, and replaces "T"
	 * with a space, giving the form yyyy-MM-dd HH:mm:ss.
	 */
	public static String getCurrentTimestamp() {
		Time now = new Time();
		now.setToNow();

		String timestamp = now.format3339(false);
		return timestamp.substring(0, timestamp.lastIndexOf(".")).replace("T",
				" ");
	}

	/**
	 * Reads INTEGRAL_PROXY_ID from meta-data and caches it. Because zero means unread, a missing
	 * or zero value is looked up again on every call and reported as "1". For example, a value of
	 * 7 returns "7".
	 */
	protected static String getProxyId(Context context) {
		if (proxyId == 0) {
			try {
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				if (appInfo != null) {
					proxyId = appInfo.metaData.getInt("INTEGRAL_PROXY_ID");
				}
			} catch (Exception e) {
				Log.e("OffersSdk",
						"Could not read INTEGRAL_PROXY_ID meta-data from AndroidManifest.xml.",
						e);
			}
		}
		System.out.println("proxy_id " + proxyId);
		return (proxyId == 0) ? "1" : "" + proxyId;
	}

	/**
	 * 获取加密存储cookie值
	 */
	public static boolean getSecureBoolean(Context context, String group,
			String keyName) {
		// The default text "false" stands for a missing entry. Any stored value is decrypted and
		// parsed, and text other than "true" (case-insensitive) parses as false.
		boolean flag = false;
		group = Md5Util.md5(group);
		keyName = DesCipher.encrypt(keyName, AdManager.cipherKey);
		SharedPreferences sp = context
				.getSharedPreferences(group, Context.MODE_PRIVATE);
		String value = sp.getString(keyName, "false");
		if (!value.equals("false")) {
			value = DesCipher.decryptBase64(value, AdManager.cipherKey);
			flag = Boolean.parseBoolean(value);
		}

		return flag;

	}

	/**
	 * Writes the value to the preference group "sole". Then, if storage is mounted, it replaces
	 * the file copy, encrypted with secretKey, under storageDir. mkdir creates only the last
	 * folder, so it relies on the storage root existing. File errors are printed and not rethrown.
	 */
	public static void saveCachedValue(Context context, String saveKey,
			String value) {
		putSecureString(context, "sole", saveKey, value); // 存储

		if (isStorageMounted()) {
			String localFile = storageDir + Md5Util.md5(saveKey);

			String content = DesCipher.encrypt(value, secretKey);

			File localFiles = new File(storageDir);
			if (!localFiles.exists()) {

				localFiles.mkdir();

			}

			File file = new File(localFile);
			if (file.exists()) {
				file.delete();
			}

			// 产生一个工具
			FileWriter fw = null;
			try {
				file.createNewFile();
				fw = new FileWriter(file);

				// 往文本中添加数据
				fw.write(content);
				fw.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fw != null) {
					// 关闭流工具
					try {
						fw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 判断 sdcard 是否可以读
	 */
	public static boolean isStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

	}

	/**
	 * True when the device looks like an emulator or when the manifest test-mode flag is still on.
	 */
	public static boolean isTestMode(Context context) {
		if (isEmulator(context))
			return true;
		if (readTestMode(context))
			return true;
		else
			return false;
	}

	/**
	 * Matches width and height in both orientations, so 480x800 and 800x480 both give "10". No two
	 * pairs overlap, so at most one test matches, and any other size returns "0".
	 */
	protected static String getScreenSizeCode(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		String tt = dm.widthPixels + "|" + dm.heightPixels;
		String canshu = "0";
		if ("320|240".equals(tt) || "240|320".equals(tt))
			canshu = "1";
		if ("220|176".equals(tt) || "176|220".equals(tt))
			canshu = "2";
		if ("960|640".equals(tt) || "640|960".equals(tt))
			canshu = "3";
		if ("480|854".equals(tt) || "854|480".equals(tt))
			canshu = "4";
		if ("320|480".equals(tt) || "480|320".equals(tt))
			canshu = "5";
		if ("400|800".equals(tt) || "800|400".equals(tt))
			canshu = "6";
		if ("1024|640".equals(tt) || "640|1024".equals(tt))
			canshu = "7";
		if ("240|400".equals(tt) || "400|240".equals(tt))
			canshu = "8";
		if ("720|480".equals(tt) || "480|720".equals(tt))
			canshu = "9";
		if ("480|800".equals(tt) || "800|480".equals(tt))
			canshu = "10";
		if ("208|176".equals(tt) || "176|208".equals(tt))
			canshu = "11";
		if ("1024|480".equals(tt) || "480|1024".equals(tt))
			canshu = "12";
		if ("640|360".equals(tt) || "360|640".equals(tt))
			canshu = "13";
		if ("160|128".equals(tt) || "128|160".equals(tt))
			canshu = "14";
		if ("416|352".equals(tt) || "352|416".equals(tt))
			canshu = "15";
		if ("800|352".equals(tt) || "352|800".equals(tt))
			canshu = "16";
		if ("432|240".equals(tt) || "240|432".equals(tt))
			canshu = "17";
		if ("132|176".equals(tt) || "176|132".equals(tt))
			canshu = "18";
		if ("208|208".equals(tt))
			canshu = "19";
		if ("128|128".equals(tt))
			canshu = "20";
		if ("1024|600".equals(tt) || "600|1024".equals(tt))
			canshu = "21";
		return canshu;
	}

	/**
	 * Matches the first three characters of the release string. For example, "2.3.6" gives "2.3"
	 * and then "6", and "4.0.3" gives "10". Releases not listed, such as "4.4", or a one-character
	 * release, give "0". The three-letter entries cover release strings that begin with a code
	 * name.
	 */
	protected static String getOsVersionCode(Context context) {

		String version = "0";

		String release = android.os.Build.VERSION.RELEASE;
		String diff = release.substring(0, Math.min(3, release.length())); // 只获取版本号前三位（不足三位时取全部）
		if ("1.5".equals(diff) || "Cup".equals(diff)) {
			version = "1";
		} else if ("1.6".equals(diff) || "Don".equals(diff)) {
			version = "2";
		} else if ("2.0".equals(diff)) {
			version = "3";
		} else if ("2.1".equals(diff) || "Ecl".equals(diff)) {
			version = "4";
		} else if ("2.2".equals(diff) || "Fro".equals(diff)) {
			version = "5";
		} else if ("2.3".equals(diff) || "Gin".equals(diff)) {
			version = "6";
		} else if ("3.0".equals(diff)) {
			version = "7";
		} else if ("3.1".equals(diff)) {
			version = "8";
		} else if ("3.2".equals(diff)) {
			version = "9";
		} else if ("4.0".equals(diff)) {
			version = "10";
		}
		return version;
	}

	/**
	 * Returns whatever TelephonyManager reports, which may be null, for example on devices without
	 * telephony.
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
		/* IMEI 15位 */
	}

	/**
	 * Trims the subscriber ID to at most 15 characters; a null or empty value is returned as is.
	 */
	public static String getSubscriberId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String iMSId = tm.getSubscriberId();
		if (StringUtil.isNotEmpty(iMSId) && iMSId.length() > 15) {
			iMSId = iMSId.substring(0, 15);
		}
		return iMSId;
		/* IMSI 15位 */
	}

	/**
	 * Returns "wifi" for Wi-Fi. Any other connection returns its lower-cased extra info, for
	 * example an APN name. No active network, or null extra info, throws inside the try and yields
	 * "unknow".
	 */
	public static String getNetworkType(Context context) {
		String strNetworkName = "unknow";
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = connMgr.getActiveNetworkInfo();// 获得网络信息
			strNetworkName = ni.getTypeName().toLowerCase();

			if (!"wifi".equals(strNetworkName)) {
				strNetworkName = ni.getExtraInfo().toLowerCase();
			}

		} catch (Exception e) {
			strNetworkName = "unknow";
		}
		return strNetworkName;
	}

	/**
	 * Returns the cached list of installed package names, adding the names of
	 * packages not yet in it, and stores the result again.
	 */
	@SuppressWarnings("unchecked")
	public static String getInstalledPackagesList(Context context) {

		// Names are kept as a comma-joined list of quoted names. Starting from an empty cache, it
		// grows as ",'a','b'", with a leading comma. Matching the quoted name keeps 'com.ab' from
		// being taken as present when only 'com.a' is listed. Names are only added, so packages
		// removed since are kept.
		String packageNames = getCachedValue(context, "alreadyInstall");
		try {
			PackageManager pm = context.getPackageManager();
			List<PackageInfo> packages = pm.getInstalledPackages(0);

			int size = packages.size();
			for (int ix = 0; ix < size; ++ix) {
				PackageInfo pkg = packages.get(ix);
				if (packageNames.indexOf("'" + pkg.packageName + "'") == -1) {
					packageNames = packageNames + "," + "'" + pkg.packageName
							+ "'";
				}
			}

		} catch (Exception e) {
		}
		saveCachedValue(context, "alreadyInstall", packageNames);

		return packageNames;
	}

	/**
	 * Returns the names of the installed non-system packages; updated system
	 * apps are included.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList getNonSystemPackages(Context context) {
		// Updated system apps are kept even though they also carry FLAG_SYSTEM. Other apps are
		// kept only when FLAG_SYSTEM is clear. Any failure returns the names gathered so far.
		ArrayList packagestoadd = new ArrayList();
		try {
			PackageManager pm = context.getPackageManager();
			List<PackageInfo> packages = pm.getInstalledPackages(0);
			int size = packages.size();

			for (int ix = 0; ix < size; ++ix) {
				PackageInfo packageinfos = packages.get(ix);
				boolean addpackage;
				if ((packageinfos.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
					addpackage = true;
				} else {
					addpackage = (packageinfos.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
				}

				if (addpackage) {
					packagestoadd.add(packageinfos.packageName);
					continue;
				}

			}

		} catch (Exception e) {

		}
		return packagestoadd;
	}

	/**
	 * This method determines if the device has a network connection, or not. A
	 * network connection will allow internet access.
	 * 
	 * @param context
	 * @return TRUE if the device has a network connection, FALSE otherwise.
	 */
	public static boolean isNetworkConnected(Context context) {

		// Roaming connections count as connected as well; only a missing or unconnected network
		// returns false.
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		if ((info == null) || !info.isConnected()) {
			return false;
		} else {
			if (info.isRoaming()) {
				return true;// 网络连接，但可能有风险
			} else {
				return true;
			}
		}
	}

	/**
	 * Shows a prompt whose positive button hands the context to NetworkSettingsListener and whose
	 * negative button does nothing.
	 */
	static void showNetworkErrorDialog(final Context context) {
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("网络连接错误，请更改设置！")
				.setPositiveButton("设置", new NetworkSettingsListener(context))
				.setNegativeButton("取消", new EmptyClickListener()).create()
				.show();
	}

	/**
	 * 生成token
	 */
	public static String buildTimestampToken(Context context) {
		// Joins the device ID and the local time as "id#yyyy-MM-dd HH:mm:ss" and encrypts it with
		// the device ID as the key. The receiver therefore needs the same device ID to decrypt it.
		Date today = new Date();
		SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timestamp = tempDate.format(today);

		String deviceId = getDeviceId(context);

		String result = deviceId + "#" + timestamp;
		return DesCipher.encrypt(result, deviceId);
	}

	/**
	 * 判断 是否 模拟器
	 */
	public static boolean isEmulator(Context context) {
		// Any one sign is enough: a fixed device ID, model "sdk", a fixed subscriber ID, or a
		// build field naming an emulator.
		String deviceId = getDeviceId(context);
		String model = android.os.Build.MODEL;
		String subscriberId = getSubscriberId(context);
		return "000000000000000".equals(deviceId)
				|| "sdk".equalsIgnoreCase(model) || "310260000000000".equals(subscriberId) || isGoldfishBuild(context);
	}

	/**
	 * Computes the diagonal in inches from pixels and density. For example, 480x800 at 240 dpi
	 * gives 2 and 3.333 inches, and sqrt(4 + 11.11) is about 3.89. The number is returned as text.
	 */
	public static String getScreenDiagonal(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int dens = dm.densityDpi;
		float wi = (float) width / dens;
		float hi = (float) height / dens;
		float x = wi * wi;
		float y = hi * hi;
		double screenInches = Math.sqrt(x + y); // 屏幕尺寸
		return String.valueOf(screenInches);
	}

	/*
	 * 获取 MAC 地址
	 */
	public static String getMacAddress(Context context) {

		// Checks the cache first and then the current Wi-Fi connection info. Only a non-blank
		// address is saved to the cache, and a blank result becomes an empty string.
		String macAddress = getCachedValue(context, "mac-key");
		if (!StringUtil.isNotEmpty(macAddress)) {

			WifiManager wifiMan = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInf = (wifiMan != null) ? wifiMan.getConnectionInfo()
					: null;
			if (wifiInf != null) {
				macAddress = wifiInf.getMacAddress();
				if (!StringUtil.isBlank(macAddress)) {
					saveCachedValue(context, "mac-key", macAddress);
				}
			}

			if (StringUtil.isBlank(macAddress) && wifiMan != null) {

				// The Wi-Fi state is saved before turning Wi-Fi on, so that Wi-Fi is switched back
				// off only if it was off before.
				boolean wifiWasEnabled = wifiMan.isWifiEnabled(); // 用户原来的 Wi-Fi 状态
				enableWifi(wifiMan);
				macAddress = wifiMan.getConnectionInfo().getMacAddress();

				if (!StringUtil.isBlank(macAddress)) {
					saveCachedValue(context, "mac-key", macAddress);
				}
				if (!wifiWasEnabled) {
					disableWifi(wifiMan);
				}
			}
			if (StringUtil.isBlank(macAddress)) {
				macAddress = "";
			}
		}
		return macAddress;
	}

	/**
	 * ANDROID_ID
	 */
	public static String getAndroidId(Context context) {
		// Reads ANDROID_ID from system settings once and keeps it in both cache stores; later
		// calls return the cached value.
		String androidId = getCachedValue(context, "androidid-key");
		if (!StringUtil.isNotEmpty(androidId)) {
			String android_id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			saveCachedValue(context, "androidid-key", android_id);
			androidId = android_id;
		}
		return androidId;
	}

	/**
	 * UUID
	 */
	public static String getUuid(Context context) {
		// Builds the UUID only when the Android ID, MAC address and device ID are all non-empty;
		// otherwise it returns the cached value, which may be empty.
		String uuid = getCachedValue(context, "uuid-key");
		if (!StringUtil.isNotEmpty(uuid)) {
			final String androidId = getAndroidId(context);
			final String macAddress = getMacAddress(context);
			final String deviceId = getDeviceId(context);
			if (StringUtil.isNotEmpty(androidId) && StringUtil.isNotEmpty(deviceId)
					&& StringUtil.isNotEmpty(macAddress)) {
				// The Android ID hash fills the high 64 bits. The MAC hash is shifted into the
				// upper half of the low 64 bits. The device ID hash is masked to 32 bits so that a
				// negative hash cannot sign-extend over the MAC half. For example, a hash of -1
				// becomes 0x00000000FFFFFFFF.
				long mostSignificantBits = androidId.hashCode();
				long leastSignificantBits = ((long) macAddress.hashCode() << 32)
						| (deviceId.hashCode() & 0xffffffffL);
				uuid = new UUID(mostSignificantBits, leastSignificantBits)
						.toString();
				saveCachedValue(context, "uuid-key", uuid);
			}
		}
		return uuid;
	}

	/**
	 * Re-reads TESTMODE_OFFERS, defaulting to true, only while test mode is on. Missing meta-data
	 * throws, is logged, and leaves test mode on.
	 */
	@SuppressWarnings("regexp")
	private static Boolean readTestMode(Context context) {
		if (testMode) {
			try {
				ApplicationInfo appInfo = context
						.getPackageManager()
						.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if (appInfo != null) {
					setTestMode(appInfo.metaData
							.getBoolean("TESTMODE_OFFERS", true));
				}
			} catch (Exception e) {
				Log.e("OffersSdk","Could not read TESTMODE_OFFERS meta-data from AndroidManifest.xml.",e);
			}
		}

		return testMode;
	}

	/**
	 * Joins the text of every public static Build field, separated by commas. The result is true
	 * if "goldfish" or "sdk" appears anywhere in it, including inside a longer value.
	 */
	@SuppressWarnings({ "regexp", "rawtypes" })
	private static boolean isGoldfishBuild(Context context) {
		boolean isGoldfish = false;
		Field[] fields = android.os.Build.class.getFields();
		StringBuffer sb = new StringBuffer();
		sb.append(",");
		for (Field field : fields) {
			if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue; // get(null) reads static fields only
			field.setAccessible(true);
			try {
				sb.append(field.get(null).toString()).append(",");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		if (sb.toString().indexOf("goldfish") != -1) {
			isGoldfish = true;
		} else if (sb.toString().indexOf("sdk") != -1) {
			isGoldfish = true;
		}
		return isGoldfish;
	}
}
