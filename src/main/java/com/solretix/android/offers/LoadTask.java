package com.solretix.android.offers;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

/**
 * 加载积分墙的一页广告。成功时交给 onResult(广告, true, 下一页或 -1, "")，失败时交回
 * (null, false, 本页, 错误码)。首次加载（有标题）时按服务器给的积分单位更新标题。
 */
class LoadTask extends AsyncTask {
	private final Context context;
	private final TextView titleView;
	private final String url;
	private final int page;
	private ResultCallback callback;
	private String errorCode = "";
	/**
	 * Stays -1 when the answer has no "next", so the callback gets -1 for the next page.
	 */
	private int next = -1;

	LoadTask(Context context, TextView titleView, String url, int page) {
		this.context = context;
		this.titleView = titleView;
		this.url = url;
		this.page = page;
	}

	void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		String html = NetworkFetcher.fetchAdHtml(context, url, AdManager.buildInfoRequest(context, String.valueOf(page)));
		// No answer leaves errorCode empty, so the callback gets (null, false, page, "").
		if (html == null) {
			return null;
		}
		// 测试接口的应答用测试密钥（见 NetworkFetcher）
		boolean test = OffersHelper.isTestMode(context) || OffersHelper.isEmulator(context);
		html = DesCipher.decryptBase64(html, test ? AdManager.secondaryKey : AdManager.decryptKey);
		String[] error = ResponseParser.parseError(html);
		if (error != null) {
			errorCode = error[0];
			return null;
		}
		// Saved on every page whose answer has a unit, not only the first.
		StoredRecord unit = ResponseParser.parse(html, "unit");
		if (unit != null) {
			OffersHelper.putSecureString(context, "AdScore", "unit", unit.getValue());
		}
		StoredRecord nextPage = ResponseParser.parse(html, "next");
		if (nextPage != null) {
			// The value must be a decimal integer, as parseInt accepts no other form.
			next = Integer.parseInt(nextPage.getValue());
		}
		return ResponseParser.parseOffers(html);
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result != null && titleView != null) {
			titleView.setText("赚取" + AdManager.getScoreUnit(context));
		}
		if (callback != null) {
			// On failure the page just asked for is handed back instead of next.
			callback.onResult(result, result != null, result != null ? next : page, errorCode);
		}
	}
}
