/*
 * A background job that fetches interstitial ads, keeps the first as the one to show, and updates
 * PlaqueModel's status and gate. It tells the notifier of success with code 1000 or of failure
 * with code 1006.
 */
package com.calnovia.wall.plaque;

import android.content.Context;

import com.calnovia.wall.sdk.util.AppUtil;
import com.calnovia.wall.sdk.util.StreamUtil;
import com.calnovia.wall.sdk.widget.UpdateScordNotifier;
import com.calnovia.wall.sdk.widget.WallInfo;

import java.util.List;

class PreloadTask implements Runnable {
	private final int index;
	private final Context context;
	private final UpdateScordNotifier notifier;

	PreloadTask(final int index, final Context context, final UpdateScordNotifier notifier) {
		this.index = index;
		this.context = context;
		this.notifier = notifier;
	}

	public void run() {
		// Marks the preload as running, so getPlaque answers "loading" until this finishes.
		PlaqueModel.preloadingStatus = 0;
		int imageType = PlaqueModel.getImageType(index); //由index得到请求的图片类型
		// 获得插屏数据
		List<WallInfo> adList = PlaqueModel.adListFromServer(context, -1, 5, imageType);

		if (adList != null && adList.size() > 0) {
			PlaqueModel.wallInfo= adList.get(0);
			PlaqueModel.isInstalled = AppUtil.isInstalled(context, PlaqueModel.wallInfo.packageName);
			// The image stream is opened now so the view can later be built without waiting on the
			// network. The ad, install flag and stream are all set before status 1, so getPlaque
			// sees complete data.
			PlaqueModel.gifInStream = StreamUtil.getInputStream(context, PlaqueModel.wallInfo.adimage_url);

			PlaqueModel.preloadingStatus = 1;
			if(notifier != null){
				notifier.updateScoreSuccess(5, 1000, 0, "插屏预加载成功!");
			}
		}else{
			// On failure, status 2 lets getPlaque report the error, and the reopened gate lets
			// preloadingPlaque retry.
			PlaqueModel.preloadingStatus = 2;
			PlaqueModel.isShowPlaque = true;

			if (notifier != null) {
				notifier.updateScoreFailed(5, 1006, "插屏预加载失败!");
			}
		}
	}
}
