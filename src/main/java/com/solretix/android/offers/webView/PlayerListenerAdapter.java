/*
 * Turns PlayerCallback events into OfferPlayerView actions. It loads the stored URL into
 * videoView, starts playback and updates once the video is prepared, and ends playback on
 * completion; errors and clicks are ignored.
 */
package com.solretix.android.offers.webView;

import android.net.Uri;
import android.view.View;

class PlayerListenerAdapter implements PlayerCallback
{

    final OfferPlayerView owner;

    PlayerListenerAdapter(OfferPlayerView offerplayerview)
    {
        super();
        this.owner = offerplayerview;
    }

    @Override
    public void onPrepared()
    {
        // The duration is rounded up to whole seconds, so 61500 ms gives 62.
        owner.durationSeconds = (int)Math.ceil((double)owner.videoView.getDuration() / 1000D);
        owner.videoView.start();
        owner.onVideoStarted();
        owner.startUpdates();
        owner.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onError()
    {
    }

    @Override
    public void onCompletion()
    {
        owner.videoView.stopPlayback();
        owner.onPlaybackEnd(0);
    }

    @Override
    public void onClick()
    {
    }

    @Override
    public void onStartPlay()
    {
        owner.videoView.setVideoURI(Uri.parse(owner.videoUrl));
    }

}
