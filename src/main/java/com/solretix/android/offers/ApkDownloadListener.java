package com.solretix.android.offers;

/**
 * Told by ApkDownloadTask when an apk download ends: the archive's package name and a record
 * labelled with the ad id, or a failure.
 */
interface ApkDownloadListener {
	void downLoadCompleted(String packageName, StoredRecord record);

	void downLoadFalse();
}
