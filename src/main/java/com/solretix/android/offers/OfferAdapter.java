package com.solretix.android.offers;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 积分墙的广告列表：图标、名称、简介、积分，以及按安装状态显示的下载、安装或打开按钮。
 */
class OfferAdapter extends BaseAdapter {
	Context context;
	ArrayList offers;
	ApkDownloadListener downloadListener;
	/** 从列表打开的应用用满时间后的奖励 */
	final Handler rewardHandler = new RewardHandler(this);
	/** 积分单位 */
	String rewardLabel;
	private final LayoutInflater inflater;
	/**
	 * Every row this adapter has built, so getViewHolder can find the row showing a position; it
	 * only grows.
	 */
	private final ArrayList holders = new ArrayList();

	OfferAdapter(Context context, ArrayList offers) {
		this.context = context;
		this.offers = offers;
		this.inflater = LayoutInflater.from(context);
		this.rewardLabel = AdManager.getScoreUnit(context);
	}

	void setDownloadListener(ApkDownloadListener listener) {
		this.downloadListener = listener;
	}

	@Override
	public int getCount() {
		return offers.size();
	}

	@Override
	public OfferItem getItem(int position) {
		return (OfferItem) offers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 显示该位置的行的控件；该行还没有显示时新建一行 */
	OfferViewHolder getViewHolder(int position) {
		// getView overwrites a recycled row's position, so a match means the row shows that
		// position now.
		for (Object holder : holders) {
			if (((OfferViewHolder) holder).position == position) {
				return (OfferViewHolder) holder;
			}
		}
		// No row shows the position: a detached row is built and bound, and it joins holders.
		return (OfferViewHolder) getView(position, null, null).getTag();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OfferItem offer = getItem(position);
		OfferViewHolder holder;
		if (convertView == null) {
			holder = new OfferViewHolder();
			convertView = OfferListAdapter.newRow(context, inflater, holder);
			holders.add(holder);
		} else {
			holder = (OfferViewHolder) convertView.getTag();
		}
		// Set before binding, so after recycling getViewHolder matches this row to its new
		// position.
		holder.position = position;
		OfferListAdapter.loadIcon(offer.getRewardText(), holder.icon, false, context);
		holder.name.setText(offer.getOfferKey());
		holder.description.setText(offer.getDownloadPath());
		// The points are bold and orange, and the unit follows them in the default style.
		holder.score.setText(Html.fromHtml("<font color=\"#fa6d09\"><b>" + offer.getRewardDisplay() + "</b></font>" + rewardLabel));
		holder.freeDownloadText.setText("免费下载");
		// Compared ignoring case; any other status, including null, shows the download button.
		if ("DOWNLOADED".equalsIgnoreCase(offer.getInstallStatus())) {
			holder.downloadButton.setVisibility(View.GONE);
			holder.installButton.setVisibility(View.VISIBLE);
			holder.installButton.setText("安装");
			holder.installButton.setOnClickListener(new InstallListener(this, offer));
		} else {
			holder.installButton.setVisibility(View.GONE);
			holder.downloadButton.setVisibility(View.VISIBLE);
			if ("INSTALLED".equalsIgnoreCase(offer.getInstallStatus())) {
				holder.downloadButton.setText("打开");
				holder.downloadButton.setOnClickListener(new OpenAppListener(this, offer));
			} else {
				DialogHolder.updateButtonText(offer.getCount(), holder.downloadButton);
				holder.downloadButton.setOnClickListener(new DownloadClickListener(this, offer));
			}
		}
		return convertView;
	}
}
