/*
 * Download listener whose completed and failed callbacks do nothing. It only holds the confirm
 * listener it was built with.
 */
package com.solretix.android.offers;

class NoOpDownloadListener implements ApkDownloadListener {

    final DownloadConfirmListener host;

    NoOpDownloadListener(DownloadConfirmListener listener) {
        host = listener;
    }

    @Override
    public void downLoadCompleted(String packageName, StoredRecord record) {
    }

    @Override
    public void downLoadFalse() {
    }
}
