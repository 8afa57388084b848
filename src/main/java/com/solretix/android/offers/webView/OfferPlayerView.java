package com.solretix.android.offers.webView;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A video over the screen: VideoPlayerView plays it, a spinner shows while it loads, the seconds
 * left show while it plays, and the overlay closes when it ends.
 */
class OfferPlayerView extends FrameLayout {
	final OverlayWindowHolder holder;
	final PlayerCallback callback = new PlayerListenerAdapter(this);
	final Handler handler = new Handler();
	VideoPlayerView videoView;
	View loadingView;
	TextView timeView;
	String videoUrl;
	int durationSeconds;
	int playedSeconds;

	OfferPlayerView(Context context, OverlayWindowHolder holder, int height) {
		super(context);
		// height is not kept; the size comes from configureLayout.
		this.holder = holder;
	}

	void configureLayout(int gravity, int width, int height) {
		setLayoutParams(new FrameLayout.LayoutParams(width, height, gravity));
	}

	void loadVideo(String url) {
		holder.show();
		// Posted, so the URL loads after the overlay has been added.
		post(new LoadUrlTask(this, url));
	}

	void reset() {
		// Pending ticks go first, or an old tick would count toward the next video.
		handler.removeCallbacksAndMessages(null);
		removeAllViews();
		playedSeconds = 0;
	}

	void initViews() {
		videoView = new VideoPlayerView(getContext(), callback);
		addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		loadingView = new ProgressBar(getContext());
		addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		timeView = new TextView(getContext());
		addView(timeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	void startVideo() {
		callback.onStartPlay();
	}

	void onVideoStarted() {
		timeView.setText(durationSeconds + "秒");
	}

	void startUpdates() {
		handler.postDelayed(new PlayRunnable(this), 1000);
	}

	/** Once a second while playing: the seconds left. */
	void update() {
		// Example: a durationSeconds of 15 shows 14 after the first tick, and rescheduling stops
		// at 15 played.
		playedSeconds++;
		// Never shows less than 0, even if ticks run past the duration.
		timeView.setText(Math.max(durationSeconds - playedSeconds, 0) + "秒");
		if (playedSeconds < durationSeconds) {
			startUpdates();
		}
	}

	void onPlaybackEnd(int code) {
		// Ticks stop before the overlay goes, so none touches the removed view.
		handler.removeCallbacksAndMessages(null);
		holder.close();
	}
}
