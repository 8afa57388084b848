/*
 * Fetches a piece of help or feedback text off the UI thread and hands it back through the info
 * object's handler. doInBackground builds a request parameter, then fetches and decrypts the
 * response into info.text. It then replaces that text with the value of the record parsed under
 * key "b", when there is one. Message 1 is sent afterwards whether or not the fetch worked, so the
 * receiver must read info.text itself and cope with it being null or empty.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.os.AsyncTask;

import com.solretix.android.offers.util.StringUtil;

class FeedBackTask extends AsyncTask {
    final FeedBackInfo info;
    private Context appContext;

    public FeedBackTask(FeedBackInfo info, Context context) {
        this.info = info;
        this.appContext = context;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            String param = AdManager.buildBalanceRequest(appContext);

            // At most three attempts. An attempt counts as done only if the text is still
            // non-empty after decryption, and each failure sleeps five seconds. Three failures
            // therefore add 15 seconds of sleep.
            for (int i = 0; i < 3; i++) {
                info.text = NetworkFetcher.fetchAdHtml(appContext, ServerConfig.baseUrl + OffersActivity.funcInfoPath, param);
                if (StringUtil.isNotEmpty(info.text)) {
                    info.text = DesCipher.decryptBase64(info.text, AdManager.decryptKey);
                }
                if (StringUtil.isNotEmpty(info.text)) {
                    break;
                } else {
                    Thread.sleep(5000L);
                }
            }
            // This also runs after three failures, with info.text null or empty. When no record
            // comes back, the decrypted text is kept as it is.
            StoredRecord helpText = ResponseParser.parse(info.text, "b");
            if (helpText != null) {
                info.text = helpText.getValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions are caught above, so this line is reached even after a failure.
        this.info.handler.sendEmptyMessage(1);
        return "";
    }
}
