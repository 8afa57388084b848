/*
 * Stores offer records, sign-in records, reminder records and installed-package records in one
 * local SQLite database, and reads them back. Every value written, and every key used in a WHERE
 * clause or selection argument, goes through encrypt first. Lookups therefore compare ciphertext
 * with ciphertext and match only when encrypt gives the same output for the same input. Each
 * public method gets the singleton through getInstance, opens a writable handle with openDatabase,
 * does its reads or writes, and closes the handle in finally. Most failures are caught and printed
 * or silently dropped, so callers get no error signal.
 */
package com.solretix.android.offers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solretix.android.offers.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static facade over the shared DatabaseHelper; the only instance state is the last opened handle.
 */
public class OfferDao {
    /**
     * Created lazily by getInstance and never reset.
     */
    private static OfferDao instance = null;
    /**
     * Built on the first getInstance call with that call's Context; the same helper is reused
     * after that.
     */
    private static DatabaseHelper dbHelper = null;
    /**
     * Encrypted form of a single space, the same value encrypt stores for null or empty input, so
     * blank column defaults and blank written values hold the same ciphertext. These static fields
     * must stay above the CREATE TABLE strings: statics initialize in textual order, and moving
     * them below would concatenate null into the SQL.
     */
    private static String blankValue = encrypt(" ");
    /**
     * Encrypted defaults embedded in the CREATE TABLE statements below; saveAlarm also writes
     * zeroValue directly to reset a reminder's shown count.
     */
    private static String zeroValue = encrypt("0");
    private static String waitTimeDefault = encrypt("2");
    private static String showNumDefault = encrypt("5");
    private static String oneValue = encrypt("1");
    private static String scoreProlongDefault = encrypt("30");
    /**
     * 广告表
     */
    final static String createAdInfoMoreSql = "CREATE TABLE IF NOT EXISTS AdInfoMore(id text primary key, clickeffectContent text default '" + blankValue + "', styleTitle text default '" + blankValue + "', "
            + "styleText text default '" + blankValue + "', stylePicUrl text default '" + blankValue + "', desc text default '" + blankValue + "', scores text default '" + blankValue + "', status text default '" + blankValue + "', "
            + "randomCode text default '" + blankValue + "', pn text default '" + blankValue + "', remarks text default '" + blankValue + "', "
            + "score_prolong text default '" + scoreProlongDefault + "',"
            + "showNum text default '" + showNumDefault + "', showTime text default '" + zeroValue + "', waitTime text default '" + waitTimeDefault + "', signinscore String default '" + zeroValue + "',"
            + "signinnum text default '" + zeroValue + "',signinalready text default '" + zeroValue + "',lastsignintime text default '" + zeroValue + "',addscore text default '" + zeroValue + "');";
    /**
     * 签到表
     */
    final static String createSignInTableSql = "CREATE TABLE IF NOT EXISTS sign_in_table(id text primary key, clickeffectContent text default '" + blankValue + "', styleTitle text default '" + blankValue + "', "
            + "styleText text default '" + blankValue + "', stylePicUrl text default '" + blankValue + "', desc text default '" + blankValue + "', scores text default '" + blankValue + "', status text default '" + blankValue + "', "
            + "randomCode text default '" + blankValue + "', remarks text default '" + blankValue + "',"
            + " score_prolong text default '" + scoreProlongDefault + "',addscore text default '" + zeroValue + "',signinscore String default '" + zeroValue + "',"
            + "signinnum text default '" + zeroValue + "',signinalready text default '" + zeroValue + "',lastsignintime text default '" + zeroValue + "');";
    /**
     * 提醒表
     */
    final static String createTableAlarmSql = "CREATE TABLE IF NOT EXISTS table_alarm(alarm_packname text primary key, alarm_shownum text default '" + zeroValue + "', alarm_showtime text default '" + zeroValue + "', "
            + "alarm_waitTime text default '" + zeroValue + "', alarm_nowDate text default '" + blankValue + "', alarm_alreadyshow text default '" + blankValue + "');";
    /**
     * 已安装列表
     */
    final static String createTablePackageSql = "CREATE TABLE IF NOT EXISTS tabel_package(appname text default '" + blankValue + "', open_time text default '" + blankValue + "', appPackage text default '" + blankValue + "');";
    /**
     * 未上传的广告信息表
     */
    final static String createAdInfoUnUploadSql = "CREATE TABLE IF NOT EXISTS AdInfoUnUpload(id text primary key, randomCode text default '" + blankValue + "', adType text default '" + blankValue + "', status text default '" + oneValue + "');";
    /**
     * Overwritten by every openDatabase call; the methods use the handle returned to them and
     * close it themselves.
     */
    private SQLiteDatabase database = null;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private OfferDao() {
    }

    /**
     * offer转换成数据库字段
     * createAdInfoMoreSql
     */
    private static ContentValues buildAdValues(OfferItem ad) {
        // Maps OfferItem getters onto the AdInfoMore columns, encrypting each value, so a null or
        // empty getter result is stored as the encrypted single space. addscore and lastsignintime
        // are not set: an insert leaves them at the table defaults, and an update through
        // saveAdInfos leaves them unchanged.
        ContentValues v = new ContentValues();

        v.put("id", encrypt(ad.getUniqueKey()));
        v.put("clickeffectContent", encrypt(ad.getRewardUnit()));
        v.put("styleTitle", encrypt(ad.getOfferKey()));
        v.put("styleText", encrypt(ad.getDownloadPath()));
        v.put("stylePicUrl", encrypt(ad.getRewardText()));
        v.put("desc", encrypt(ad.getSummary()));
        v.put("scores", encrypt(ad.getRewardDisplay()));
        // Every save through saveAdInfos writes NOT_INSTALLED, so re-saving an existing offer
        // overwrites a status set earlier by updateAdStatus.
        v.put("status", encrypt("NOT_INSTALLED"));
        v.put("randomCode", encrypt(ad.getDownloadUrl()));
        // remarks and pn both receive getVersionName; remarks is the column that getDownloadedAd,
        // pruneSignIn and deleteNotInstalledAds match package names against.
        v.put("remarks", encrypt(ad.getVersionName()));
        v.put("score_prolong", encrypt(ad.getTrackingUrl()));
        v.put("pn", encrypt(ad.getVersionName()));
        v.put("showNum", encrypt(ad.getIconUrl()));
        v.put("showTime", encrypt(ad.getBannerUrl()));
        v.put("waitTime", encrypt(ad.getShortDesc()));
        // The int is turned into text before encryption, for example 3 becomes "3"; the readers
        // parse it back with Integer.parseInt.
        v.put("signinalready", encrypt(ad.getMaxPoints() + ""));
        v.put("signinnum", encrypt(ad.getPosition() + ""));
        v.put("signinscore", encrypt(ad.getTipText()));
        return v;
    }

    /**
     * A Context is needed only to build the helper on the first call; later calls ignore it.
     */
    static OfferDao getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(context, "offers_solretix.db", null, 13);
        }
        if (instance == null) {
            instance = new OfferDao();
        }
        return instance;
    }

    /**
     * 加密
     */
    private static String encrypt(String input) {
        // Null and empty input both become " " before encryption, so the cipher never receives an
        // empty or null string.
        if (StringUtil.isEmpty(input))
            input = " ";
        // The database file name serves as the cipher key for every value in this class.
        return DesCipher.encrypt(input, "offers_solretix.db");
    }

    /**
     * 解密
     */
    private static String decrypt(String encryptInfo) {
        // A null result from the cipher is turned into "", so the readers never get null from
        // decrypt.
        String result = DesCipher.decryptBase64(encryptInfo, "offers_solretix.db");
        if (result == null)
            result = "";
        return result;
    }

    /**
     * 更新已经显示的次数和当前的时间
     * alarmInfo.alreadyShow 已经显示次数
     * alarmInfo.nowDate 此次的时间
     */
    public static void updateAlarm(Context context, AlarmInfo alarmInfo) {
        // Only the shown count and the date are written; the other reminder columns keep the
        // values saveAlarm stored.
        SQLiteDatabase tmpdb = null;
        try {
            tmpdb = getInstance(context).openDatabase();
            ContentValues v = new ContentValues();
            v.put("alarm_alreadyshow", encrypt(alarmInfo.alreadyShow));
            v.put("alarm_nowDate", encrypt(alarmInfo.nowDate));
            // Matches the encrypted package name; if no reminder row exists for it, the update
            // changes nothing and no row is inserted.
            tmpdb.update("table_alarm", v, String.format("%s = '%s'", "alarm_packname", encrypt(alarmInfo.packageName)), null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (tmpdb != null)
                tmpdb.close();
        }
    }

    /**
     * 储存已安装的应用
     *
     * @param installedPackage 已安装应用信息
     */
    public static void insertInstalledPackage(Context context, InstalledPackage installedPackage) {
        // tabel_package has no primary key, so each call adds a new row even when the same package
        // is already stored.
        SQLiteDatabase tmpdb = null;
        try {
            tmpdb = getInstance(context).openDatabase();
            ContentValues v = new ContentValues();
            v.put("appname", encrypt(installedPackage.getAppName()));
            v.put("appPackage", encrypt(installedPackage.getAppPackage()));
            v.put("open_time", encrypt(installedPackage.getOpenTime()));
            // Clearing afterwards has no effect on the row already passed to insert.
            tmpdb.insert("tabel_package", null, v);
            v.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (tmpdb != null)
                tmpdb.close();
        }
    }

    /**
     * 把OfferItem插入到签到表中
     */
    public static void insertSignIn(Context context, OfferItem offerItem) {
        // A null item returns without opening the database.
        if (offerItem == null)
            return;
        // Opened outside the try, so a failure to open reaches the caller rather than being
        // swallowed as the insert's errors are.
        SQLiteDatabase tmpdb = getInstance(context).openDatabase();
        try {
            // SQLiteDatabase.insert reports a conflict by returning -1 rather than throwing, so an
            // item whose id is already in sign_in_table is dropped silently.
            tmpdb.insert("sign_in_table", null, buildSignInValues(offerItem));
        } catch (Exception e) {
        } finally {
            if (tmpdb != null)
                tmpdb.close();
        }
    }

    /**
     * 删除签到表中指定id的广告
     */
    public static void deleteSignIn(Context context, String adId) {
        SQLiteDatabase tmpdb = getInstance(context).openDatabase();
        try {
            // The id is bound as an argument in its encrypted form, matching how buildSignInValues
            // stored it.
            tmpdb.delete("sign_in_table", "id=?", new String[]{encrypt(adId)});
        } catch (Exception e) {
        } finally {
            if (tmpdb != null)
                tmpdb.close();
        }
    }

    /**
     * 更新广告表状态
     */
    public final static void updateAdStatus(Context context, String adId,
                                            String status) {
        SQLiteDatabase tmpdb = null;
        ContentValues v = new ContentValues();
        try {
            tmpdb = getInstance(context).openDatabase();
            v.clear();
            v.put("status", encrypt(status));
            // Sets status on the AdInfoMore row whose encrypted id matches; getDownloadedAd later
            // selects rows whose status equals DOWNLOADED.
            tmpdb.update("AdInfoMore", v, String.format("%s = '%s'", "id", encrypt(adId)), null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (tmpdb != null) {
                tmpdb.close();
            }
        }

    }

    /**
     * 去掉签到表中有的,但是packagenames中没有的.
     *
     * @param packagenames 此次所有的packnames.
     */
    public static void pruneSignIn(Context context, ArrayList<String> packagenames) {
        // Keeps sign-in rows whose decrypted remarks value is in packagenames and deletes the
        // rest.
        Cursor cursor = null;
        SQLiteDatabase tmpdb = getInstance(context).openDatabase();
        try {
            // Only remarks is fetched, because it is both the value compared and the delete key.
            cursor = tmpdb.query("sign_in_table", new String[]{"remarks"}, null, null, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    // The comparison uses the decrypted package name, since packagenames holds
                    // plain text.
                    if (!packagenames.contains(decrypt(cursor.getString(0)))) {
                        // Deletes by the stored ciphertext itself, removing every sign-in row that
                        // shares that remarks value.
                        tmpdb.delete("sign_in_table", "remarks=?", new String[]{cursor.getString(0)});
                    }
                    cursor.moveToNext();
                }
            }
            // Closed and nulled here so that finally does not close the cursor a second time.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (tmpdb != null)
                tmpdb.close();
        }
    }

    /**
     * 用于存储offer
     * createAdInfoMoreSql
     */
    static void saveAdInfos(Context context, List<OfferItem> adInfo, int type) {
        // A null or empty list returns at once; the trimming at the next step needs at least one
        // id.
        if (adInfo == null || adInfo.size() == 0) {
            return;
        }

        SQLiteDatabase tmpdb = null;
        StringBuilder ids = new StringBuilder();
        Iterator iter = adInfo.iterator();
        OfferItem ad;
        ContentValues v;
        String str = null;
        while (iter.hasNext()) {
            ad = (OfferItem) iter.next();
            // Builds a quoted, comma-separated list of encrypted ids; for items A and B this gives
            // 'encA','encB', with a trailing comma.
            ids.append("'").append(encrypt(ad.getUniqueKey())).append("',");
        }
        // Drops that trailing comma, giving 'encA','encB' for the IN clause.
        str = ids.toString().substring(0, ids.length() - 1);
        try {
            tmpdb = getInstance(context).openDatabase();
            // A single query finds which of the incoming ids already exist, so each item then
            // needs only one insert or update.
            Cursor cursor = tmpdb.query("AdInfoMore", new String[]{"id"},"id in (" + str + ")", null, null, null, null);
            // Used as a set; only the keys matter.
            Map<String, Integer> idArray = new HashMap<String, Integer>();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    idArray.put(
                            cursor.getString(cursor.getColumnIndex("id")), 0);
                } while (cursor.moveToNext());
            }
            // Closed before the writes start.
            cursor.close();
            for (Iterator i = adInfo.iterator(); i.hasNext(); ) {
                ad = (OfferItem) i.next();
                v = buildAdValues(ad);
                // The membership test uses the same encrypted id, so existing rows are updated in
                // place and new ones are inserted. If the list holds the same new id twice, the
                // second insert conflicts and is dropped.
                if (idArray.containsKey(encrypt(ad.getUniqueKey())))
                    tmpdb.update("AdInfoMore", v, String.format("%s = '%s'", "id", encrypt(ad.getUniqueKey())), null);
                else
                    tmpdb.insert("AdInfoMore", null, v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (tmpdb != null) {
                tmpdb.close();
            }
        }
    }

    /**
     * 用于offer 转换成签到表字段
     * createSignInTableSql
     */
    private static ContentValues buildSignInValues(OfferItem ad) {
        // Same mapping as buildAdValues for the columns both tables share, but status is always
        // INSTALLED and lastsignintime is stamped with the current time in milliseconds.
        // sign_in_table has no pn, showNum, showTime or waitTime columns, so those are left out.
        ContentValues v = new ContentValues();
        v.put("id", encrypt(ad.getUniqueKey()));
        v.put("clickeffectContent", encrypt(ad.getRewardUnit()));
        v.put("styleTitle", encrypt(ad.getOfferKey()));
        v.put("styleText", encrypt(ad.getDownloadPath()));
        v.put("stylePicUrl", encrypt(ad.getRewardText()));
        v.put("desc", encrypt(ad.getSummary()));
        v.put("scores", encrypt(ad.getRewardDisplay()));
        v.put("status", encrypt("INSTALLED"));
        v.put("randomCode", encrypt(ad.getDownloadUrl()));
        v.put("remarks", encrypt(ad.getVersionName()));
        v.put("lastsignintime", encrypt(System.currentTimeMillis() + ""));
        v.put("signinalready", encrypt(ad.getMaxPoints() + ""));
        v.put("signinnum", encrypt(ad.getPosition() + ""));
        v.put("signinscore", encrypt(ad.getTipText()));
        v.put("score_prolong", encrypt(ad.getTrackingUrl()));
        return v;
    }

    /**
     * 获取已下载的广告
     * createAdInfoMoreSql
     */
    public static OfferItem getDownloadedAd(Context context, String pname) {
        SQLiteDatabase tmpdb = null;
        ArrayList<OfferItem> temp = new ArrayList<OfferItem>();
        Cursor cursor = null;
        try {
            tmpdb = getInstance(context).openDatabase();
            // Matches rows by encrypted package name in remarks and encrypted status DOWNLOADED;
            // both values must be encrypted exactly as they were stored.
            cursor = tmpdb.query("AdInfoMore", null, String.format("%s = '%s' AND %s = '%s'", "remarks", encrypt(pname), "status", encrypt("DOWNLOADED")), null, null, null,
                    null);

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {
                    OfferItem ad = new OfferItem();
                    ad.setUniqueKey(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("id"))));
                    ad.setRewardUnit(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("clickeffectContent"))));
                    ad.setOfferKey(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("styleTitle"))));
                    ad.setDownloadPath(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("styleText"))));
                    ad.setRewardText(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("stylePicUrl"))));
                    // The desc column is read back into setActionLabel, while buildAdValues fills
                    // it from getSummary.
                    ad.setActionLabel(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("desc"))));
                    ad.setRewardDisplay(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("scores"))));
                    ad.setInstallStatus(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("status"))));
                    ad.setDownloadUrl(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("randomCode"))));
                    ad.setVersionName(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("remarks"))));
                    ad.setTrackingUrl(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("score_prolong"))));
                    ad.setIconUrl(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("showNum"))));
                    ad.setBannerUrl(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("showTime"))));
                    ad.setShortDesc(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("waitTime"))));
                    ad.setTipText(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("signinscore"))));
                    // parseInt throws when the decrypted text is not a number; the catch then ends
                    // the loop, keeping only the rows already added.
                    ad.setPosition(Integer.parseInt(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("signinnum")))));
                    ad.setMaxPoints(Integer.parseInt(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("signinalready")))));
                    temp.add(ad);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (tmpdb != null)
                tmpdb.close();
        }
        // Only the first matching row is returned, or null if none matched or the first row failed
        // to parse.
        return temp.size() == 0 ? null : temp.get(0);
    }

    /**
     * 获取签到表中所有广告
     * createSignInTableSql
     */
    static ArrayList<OfferItem> getSignInList(Context context) {
        ArrayList<OfferItem> temp = new ArrayList<OfferItem>();
        // Opened outside the try, so a failure to open propagates to the caller.
        SQLiteDatabase tmpdb = getInstance(context).openDatabase();
        Cursor cursor = null;
        try {
            cursor = tmpdb.query("sign_in_table", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    OfferItem ad = new OfferItem();
                    ad.setUniqueKey(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("id"))));
                    ad.setRewardUnit(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("clickeffectContent"))));
                    ad.setOfferKey(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("styleTitle"))));
                    ad.setDownloadPath(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("styleText"))));
                    ad.setRewardText(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("stylePicUrl"))));
                    ad.setActionLabel(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("desc"))));
                    ad.setRewardDisplay(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("scores"))));
                    ad.setInstallStatus(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("status"))));
                    ad.setDownloadUrl(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("randomCode"))));
                    ad.setVersionName(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("remarks"))));
                    ad.setTrackingUrl(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("score_prolong"))));
                    ad.setTipText(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("signinscore"))));
                    ad.setPosition(Integer.parseInt(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("signinnum")))));
                    ad.setMaxPoints(Integer.parseInt(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("signinalready")))));
                    // lastsignintime holds milliseconds written by buildSignInValues; a row whose
                    // value does not parse ends the loop, keeping the rows read before it.
                    ad.setTimestamp(Long.parseLong(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("lastsignintime")) + "")));
                    temp.add(ad);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (tmpdb != null)
                tmpdb.close();
        }
        // Returns an empty list, never null, when the table is empty or the first row fails.
        return temp;
    }

    /**
     * 更新签到表中的广告
     */
    public static void updateSignIn(Context context, OfferItem offerItem) {
        if (offerItem == null)
            return;
        SQLiteDatabase tmpdb = getInstance(context).openDatabase();
        try {
            // Rebuilds every column through buildSignInValues, so an update also rewrites status
            // to INSTALLED and resets lastsignintime to the current time.
            tmpdb.update("sign_in_table", buildSignInValues(offerItem),String.format("%s = '%s'", "id", encrypt(offerItem.getUniqueKey())), null);
        } catch (Exception e) {
        } finally {
            if (tmpdb != null)
                tmpdb.close();
        }
    }

    /**
     * 删除已加分的广告及未安装的广告
     *
     * @param packagenames 此次的packname
     */
    public static void deleteNotInstalledAds(Context context, ArrayList<String> packagenames) {
        // Removes offers already flagged by markAddScore, then, for each given package, removes
        // its offers when any of them is not INSTALLED.
        Cursor cursor = null;
        SQLiteDatabase tmpdb = getInstance(context).openDatabase();
        try {
            // Removes all rows flagged by markAddScore, whatever package they belong to.
            tmpdb.delete("AdInfoMore", "addscore=?",new String[]{encrypt("1")});
            for (int i = 0; i < packagenames.size(); i++) {
                String packagename = packagenames.get(i);
                // Checks whether the package has any offer whose status is anything other than
                // INSTALLED.
                cursor = tmpdb.query("AdInfoMore", null, String.format("%s = '%s' And %s != '%s'", "remarks", encrypt(packagename), "status", encrypt("INSTALLED")), null, null, null,
                        null);
                if (cursor != null && cursor.getCount() != 0) {
                    // The delete is keyed only on remarks, so once one non-installed row is found,
                    // every row for that package is removed, including INSTALLED ones.
                    tmpdb.delete("AdInfoMore", "remarks=?", new String[]{encrypt(packagename)});
                }
                // Closed on each pass, because the next iteration reassigns the cursor.
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (tmpdb != null)
                tmpdb.close();
        }
    }

    /**
     * 获取已安装的应用
     * createTablePackageSql
     */
    public static ArrayList<InstalledPackage> getInstalledPackages(Context context) {
        // Returns every stored row, duplicates included, since the table has no key.
        SQLiteDatabase tmpdb = null;
        ArrayList<InstalledPackage> temp = new ArrayList<InstalledPackage>();
        Cursor cursor = null;
        try {
            tmpdb = getInstance(context).openDatabase();
            cursor = tmpdb.query("tabel_package", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    InstalledPackage installed = new InstalledPackage();
                    installed.setAppName(decrypt(cursor.getString(cursor.getColumnIndex("appname"))));
                    installed.setAppPackage(decrypt(cursor.getString(cursor.getColumnIndex("appPackage"))));
                    installed.setOpenTime(decrypt(cursor.getString(cursor.getColumnIndex("open_time"))));
                    temp.add(installed);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Returns the rows collected so far; finally still closes the cursor and the database
            // before the method returns.
            return temp;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (tmpdb != null)
                tmpdb.close();
        }
        return temp;
    }

    /**
     * 储存提醒内容
     * createTableAlarmSql
     */
    public static void saveAlarm(Context context, OfferItem ad) {
        // Inserts or updates one reminder row keyed by the encrypted getVersionName value, copying
        // its shown-count limit, show time and wait time from the offer.
        SQLiteDatabase tmpdb = null;
        StringBuilder packnames = new StringBuilder();
        // Builds a quoted value with a trailing comma, the same IN-list form saveAdInfos uses, but
        // with one entry.
        packnames.append("'").append(encrypt(ad.getVersionName())).append("',");
        String pname = packnames.toString();
        // The built string always contains at least the quotes and the comma, so this test always
        // passes and the trailing comma is trimmed.
        if (StringUtil.isNotEmpty(pname)) {
            try {
                pname = pname.substring(0, pname.length() - 1);
            } catch (Exception e) {
                pname = null;
            }
        }
        if (pname != null) {
            try {
                tmpdb = getInstance(context).openDatabase();
                // Looks up whether a reminder for this package already exists.
                Cursor cursor = tmpdb.query("table_alarm", new String[]{"alarm_packname"}, "alarm_packname in (" + pname + ")", null, null, null, null);
                Map<String, Integer> savedNames = new HashMap<String, Integer>();
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        savedNames.put(cursor.getString(cursor.getColumnIndex("alarm_packname")), 0);
                    } while (cursor.moveToNext());
                }
                // The handle is closed and reopened before writing; the write then runs on the
                // fresh handle returned by openDatabase.
                cursor.close();
                tmpdb.close();
                tmpdb = getInstance(context).openDatabase();
                ContentValues v = new ContentValues();
                v.put("alarm_packname", encrypt(ad.getVersionName()));
                v.put("alarm_shownum", encrypt(ad.getIconUrl()));
                v.put("alarm_showtime", encrypt(ad.getBannerUrl()));
                v.put("alarm_waitTime", encrypt(ad.getShortDesc()));
                // The date and shown count are reset to their encrypted defaults on every save, so
                // re-saving a reminder restarts the count that updateAlarm tracks.
                v.put("alarm_nowDate", blankValue);
                v.put("alarm_alreadyshow", zeroValue);
                // Uses the same encrypted key as the lookup; a new package is inserted, a known
                // one is updated in place.
                if (!savedNames.containsKey(encrypt(ad.getVersionName()))) {
                    tmpdb.insert("table_alarm", null, v);
                } else {
                    tmpdb.update("table_alarm", v, String.format("%s = '%s'", "alarm_packname", encrypt(ad.getVersionName())), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (tmpdb != null) {
                    tmpdb.close();
                }
            }
        }
    }

    /**
     * 标记广告已加分
     */
    public final static void markAddScore(Context context, String adId) {
        SQLiteDatabase tmpdb = null;
        ContentValues v = new ContentValues();
        try {
            tmpdb = getInstance(context).openDatabase();
            v.clear();
            // Stores encrypted "1", which is exactly the value deleteNotInstalledAds deletes on.
            v.put("addscore", encrypt("1"));
            tmpdb.update("AdInfoMore", v, String.format("%s = '%s'", "id", encrypt(adId)), null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (tmpdb != null) {
                tmpdb.close();
            }
        }

    }

    /**
     * 获取提醒
     * createTableAlarmSql
     */
    public static ArrayList<AlarmInfo> getAlarms(Context context) {
        ArrayList<AlarmInfo> temp = new ArrayList<AlarmInfo>();
        SQLiteDatabase tmpdb = null;
        Cursor cursor = null;
        try {
            tmpdb = getInstance(context).openDatabase();
            // Reads every reminder row; getAlarms returns an empty list when there are none, and
            // no numeric parsing happens, so each value stays as decrypted text.
            cursor = tmpdb.rawQuery(String.format("select * from %s ", "table_alarm"), null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    AlarmInfo mAlarm = new AlarmInfo();
                    mAlarm.packageName = decrypt(cursor.getString(cursor.getColumnIndexOrThrow("alarm_packname")));
                    mAlarm.showNum = decrypt(cursor.getString(cursor.getColumnIndexOrThrow("alarm_shownum")));
                    mAlarm.alreadyShow = decrypt(cursor.getString(cursor.getColumnIndexOrThrow("alarm_alreadyshow")));
                    mAlarm.showTime = decrypt(cursor.getString(cursor.getColumnIndexOrThrow("alarm_showtime")));
                    mAlarm.waitTime = decrypt(cursor.getString(cursor.getColumnIndexOrThrow("alarm_waitTime")));
                    mAlarm.nowDate = decrypt(cursor.getString(cursor.getColumnIndexOrThrow("alarm_nowDate")));
                    temp.add(mAlarm);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (tmpdb != null)
                tmpdb.close();
        }
        return temp;
    }

    /**
     * 清空指定的TABLE
     *
     * @param tableName 表名
     */
    public static void deleteTable(Context context, String tableName) {
        SQLiteDatabase tmpdb = null;
        try {
            tmpdb = getInstance(context).openDatabase();
            // A null where-clause removes every row. The name is used as given, so it must match a
            // table created above, including the tabel_package spelling.
            tmpdb.delete(tableName, null, null);
        } catch (Exception e) {
        } finally {
            if (tmpdb != null)
                tmpdb.close();
        }
    }

    /**
     * 打开数据库
     */
    SQLiteDatabase openDatabase() {
        // getWritableDatabase on the shared helper returns the handle; each caller closes what it
        // receives, so every method opens its own handle and does not rely on this field.
        database = dbHelper.getWritableDatabase();
        return database;
    }
}
