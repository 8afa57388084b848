package com.solretix.android.offers;

class NoOpDownloadListener implements DownloadListener2 {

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
