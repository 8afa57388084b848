package com.solretix.android.offers;

class NoOpDownloadListener implements ApkDownloadListener {

    final DownloadConfirmListener host;

    NoOpDownloadListener(DownloadConfirmListener listener) {
        host = listener;
    }

    @Override
    public void downLoadCompleted(String offerKey, StoredRecord _type) {
    }

    @Override
    public void downLoadFalse() {
    }
}
