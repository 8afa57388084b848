package com.solretix.android.offers;

import android.view.View;
import android.widget.Toast;

/**
 * 签到按钮：向服务器签到（SpendScoreThread action 3），结果经 AdManager.adCallback 回到列表
 */
class SignInClickListener implements View.OnClickListener {
	final OfferListAdapter adapter;
	final OfferItem offer;

	SignInClickListener(OfferListAdapter adapter, OfferItem offer) {
		this.adapter = adapter;
		this.offer = offer;
	}

	@Override
	public void onClick(View v) {
		// Checked first so that no request is made offline; the toast is the only feedback.
		if (!OffersHelper.isNetworkConnected(adapter.context)) {
			Toast.makeText(adapter.context, "未检测到网络，请连接后重试", Toast.LENGTH_LONG).show();
			return;
		}
		// tipText must hold an integer, or parseInt throws here.
		AdManager.requestScoreUpdate(adapter.context, Integer.parseInt(offer.getTipText()), 3, true, offer, null, null);
	}
}
