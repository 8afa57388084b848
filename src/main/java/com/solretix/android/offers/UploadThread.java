package com.solretix.android.offers;

import android.content.Context;

import com.solretix.android.offers.util.MapJson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上传已安装的广告应用（名称、包名、安装时间）；clear 时上传成功后清空本地记录。
 */
class UploadThread extends Thread {
	final Context context;
	final ArrayList packages;
	final boolean clear;

	UploadThread(Context context, ArrayList packages, boolean clear) {
		this.context = context;
		this.packages = packages;
		this.clear = clear;
	}

	@Override
	public void run() {
		StringBuilder apps = new StringBuilder("[");
		for (Object o : packages) {
			InstalledPackage p = (InstalledPackage) o;
			Map<String, String> app = new LinkedHashMap<String, String>();
			app.put("name", p.getAppName());
			app.put("pn", p.getAppPackage());
			app.put("time", p.getOpenTime());
			// The builder holds only "[" before the first item, so commas go between items: two
			// apps give "[{...},{...}]".
			apps.append(apps.length() > 1 ? "," : "").append(MapJson.toJson(app));
		}
		Map<String, String> fields = new LinkedHashMap<String, String>();
		// An empty list uploads "[]".
		fields.put("apps", apps.append("]").toString());
		String html = NetworkFetcher.fetchAdHtml(context, ServerConfig.baseUrl + "a/u/upa.action",
				AdManager.buildRequest(context, fields));
		// Records are cleared only when an answer came back without an error, so a failed upload
		// keeps them.
		if (html != null && clear
				&& ResponseParser.parseError(DesCipher.decryptBase64(html, AdManager.decryptKey)) == null) {
			OfferDao.deleteTable(context, "tabel_package");
		}
	}
}
