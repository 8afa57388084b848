/*
 * Worker thread that asks the server whether a newer build of the host app exists, sending the
 * app's own package info. It stops silently on no reply, a reply that decrypts to null or contains
 * "error" or "300000", or an update result with fewer than two entries. Otherwise it posts the new
 * version name, the download URL, the current version name and the context to
 * SolretixUtil.handler.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;

final class UpdateCheckThread extends Thread {
    final Context context;

    UpdateCheckThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            // Without the package info no request can be built, so the check ends here.
            return;
        }
        String data = AdManager.buildUpdateRequest(context, info);
        String server = ServerConfig.baseUrl + "a/r/updateApp.action";
        String html = NetworkFetcher.fetchAdHtml(context, server, data);
        if (html != null) {
            html = DesCipher.decryptBase64(html, AdManager.decryptKey);
        } else {
            return;
        }
        if (html == null || html.indexOf("error") != -1 || html.indexOf("300000") != -1) {
            return;
        }
        Message message = Message.obtain();
        String[] update = ResponseParser.parseUpdate(html);
        Bundle bundle = new Bundle();
        if (update != null && update.length > 1) {
            bundle.putString("versionName", update[0]);
            bundle.putString("appUrl", update[1]);
            bundle.putString("oldVersion", info.versionName);
            message.setData(bundle);
            // The context travels in obj so the receiving handler can build its dialog from it.
            message.obj = context;
            SolretixUtil.handler.sendMessage(message);
        }
    }
}
