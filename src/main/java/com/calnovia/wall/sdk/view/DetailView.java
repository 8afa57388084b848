package com.calnovia.wall.sdk.view;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnovia.wall.cache.AdCache;
import com.calnovia.wall.sdk.download.DownloadManager;
import com.calnovia.wall.sdk.util.AppUtil;
import com.calnovia.wall.sdk.util.DeviceUtil;
import com.calnovia.wall.sdk.util.StreamUtil;
import com.calnovia.wall.sdk.widget.DetailInfo;
import com.calnovia.wall.sdk.widget.WallInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情内容(可滚动), 及其下方的操作栏 getContentView(): 下载/打开、下一个、关闭
 */
public class DetailView extends ScrollView {

	private final LinearLayout buttonBar;

	public DetailView(final DetailActivity activity, List wallInfos, final WallInfo wallInfo, DetailInfo detail,
			List picturesUrl, int adType) {
		super(activity);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		int padding = DeviceUtil.dpToPx(activity, 10);
		content.setPadding(padding, padding, padding, padding);
		addView(content);

		final List<String> urls = new ArrayList<String>();
		urls.add(detail.detail_icon_Url);
		urls.addAll(picturesUrl);
		final List<ImageView> images = new ArrayList<ImageView>();
		for (int i = 0; i < urls.size(); i++) {
			images.add(new ImageView(activity));
		}
		content.addView(images.get(0), new LinearLayout.LayoutParams(DeviceUtil.dpToPx(activity, 48), DeviceUtil.dpToPx(activity, 48)));
		TextView title = new TextView(activity);
		title.setText(wallInfo.title);
		title.setTextSize(20);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		content.addView(title);
		String[] texts = { detail.catagoryName, detail.detail_first, detail.detail_second, detail.detail_third,
				detail.detail_fourth, detail.detail_fifth, detail.detail_sixth, detail.detail_seventh };
		for (String text : texts) {
			if (text != null && !text.equals("")) {
				TextView view = new TextView(activity);
				view.setText(text);
				content.addView(view);
			}
		}
		for (int i = 1; i < images.size(); i++) {
			content.addView(images.get(i), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DeviceUtil.dpToPx(activity, 240)));
		}
		new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i < urls.size(); i++) {
					final ImageView image = images.get(i);
					final Drawable drawable = StreamUtil.loadDrawable(activity, urls.get(i), null);
					if (drawable != null) {
						image.post(new Runnable() {
							public void run() {
								image.setImageDrawable(drawable);
							}
						});
					}
				}
			}
		}).start();

		buttonBar = new LinearLayout(activity);
		final boolean installed = AppUtil.isInstalled(activity, wallInfo.packageName);
		Button download = button(activity, installed ? "打开" : "下载");
		download.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (installed) {
					AppUtil.openApp(activity, wallInfo.packageName);
					return;
				}
				if (wallInfo.state == 2) {
					wallInfo.state = 0;
					AdCache.entries.remove(String.valueOf(wallInfo.id));
				}
				DownloadManager.withHandler(null).handleDownloadClick(activity, wallInfo);
			}
		});
		if (adType < 4) {
			button(activity, "下一个").setOnClickListener(new NextClickListener(activity));
		}
		button(activity, "关闭").setOnClickListener(new CloseClickListener(activity));
	}

	private Button button(DetailActivity activity, String text) {
		Button button = new Button(activity);
		button.setText(text);
		buttonBar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	public View getContentView() {
		return buttonBar;
	}
}
