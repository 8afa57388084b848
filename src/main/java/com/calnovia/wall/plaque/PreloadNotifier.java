/*
 * Resumes a preload deferred by PlaqueSDK. When YjfSDK reports success, it calls
 * PlaqueModel.preloadingPlaque with the SDK's current context and notifier. A failure report does
 * nothing, so no preload runs.
 */
package com.calnovia.wall.plaque;

import com.calnovia.wall.sdk.widget.UpdateScordNotifier;

class PreloadNotifier implements UpdateScordNotifier {
	final PlaqueSDK plaqueSDK;
	private final int index;

	PreloadNotifier(final PlaqueSDK plaqueSDK, final int index) {
		this.plaqueSDK = plaqueSDK;
		this.index = index;
	}

	public void updateScoreFailed(int adType, int updateType, String msg) {
	}

	public void updateScoreSuccess(int adType, int updateType, int score, String msg) {
		PlaqueModel.preloadingPlaque(plaqueSDK.context, index, plaqueSDK.updateScordNotifier);
	}
}
