/*
 * SurfaceView that plays one video URI through a MediaPlayer it creates and releases, and reports
 * prepare, completion, error and click events to a PlayerCallback. playerState holds the player's
 * actual state and targetState the state callers asked for. This lets start, pause and seekTo
 * called before preparation be applied later in onPrepared or the surface callbacks. setVideoURI
 * leads to openVideo and startPlayer, which prepares asynchronously, and onPrepared then sizes the
 * view. For http URIs a proxy may be applied through a rewritten URI and JVM proxy properties,
 * which stopPlayback removes.
 */
package com.solretix.android.offers.webView;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

class VideoPlayerView extends SurfaceView implements MediaPlayer.OnBufferingUpdateListener,
	MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,View.OnClickListener
{

	/**
	 * Cached duration in milliseconds; -1 until it is read from a prepared player.
	 */
	private int duration;
	/**
	 * Set only by the three-argument constructor. The click, completion, error and prepared
	 * callbacks call it without a null check.
	 */
	PlayerCallback listener;
	private int bufferPercent;
	private Context context;
	
	private Uri videoUri;
	private Map<String, String> videoHeaders;

    int videoWidth;

    int videoHeight;

    /**
     * Size chosen by adjustSize. surfaceChanged starts playback only when the surface reaches
     * exactly this size.
     */
    int layoutWidth;

    int layoutHeight;

    private static final int STATE_ERROR              = -1;
    private static final int STATE_IDLE               = 0;
    private static final int STATE_PREPARING          = 1;
    private static final int STATE_PREPARED           = 2;
    private static final int STATE_PLAYING            = 3;
    private static final int STATE_PAUSED             = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    
    /**
     * playerState is what the MediaPlayer is doing, and targetState is what was last requested.
     * targetState is applied once the player can act.
     */
    int playerState  = STATE_IDLE;
    int targetState  = STATE_IDLE;
    
    
    SurfaceHolder surfaceHolder = null;
    MediaPlayer mediaPlayer = null;

    /**
     * Pending seek in milliseconds, held while the player cannot seek and applied in onPrepared or
     * surfaceChanged.
     */
    int seekPosition;
    

	public VideoPlayerView(Context context) {
		super(context);
		this.context = context;
		initVideoView();
	}

	public VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initVideoView();
	}
	
	public VideoPlayerView(Context context, PlayerCallback videoListener) {
		super(context);
		this.context = context;
		listener = videoListener;
		initVideoView();
	}
	
	MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener()
    {

       
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
        {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0)
            {
            	requestLayout();
            }
        }
    };

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback()
    {

       
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
        {
            // A prepared player is started, after any pending seek, only when the new surface has
            // the size adjustSize set.
            boolean hasValidSize = (layoutWidth == w) && (layoutHeight == h);
            if (mediaPlayer != null && playerState == STATE_PREPARED && hasValidSize)
            {
                if (seekPosition != 0)
                {
                    seekTo(seekPosition);
                }
                start();
            }
        }

       
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            surfaceHolder = holder;
            // With no player, or an idle one, there is nothing to apply; otherwise the requested
            // state is restored on the new surface.
            if (playerState == STATE_IDLE || mediaPlayer == null)
            {
                return;
            }
            if (targetState == STATE_PLAYING)
            {
                start();
            }
            if (targetState == STATE_PAUSED)
            {
                pause();
            }
        }

       
        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            surfaceHolder = null;
            // The player cannot outlive its surface, so it is released and the requested state is
            // cleared.
            releasePlayer(true);
        }

    };

    private void openVideo(Uri pathUri, Map<String, String> headers)
    {
    	videoUri = pathUri;
    	videoHeaders = headers;
        seekPosition = 0;
        // For http URIs, ProxyHelper may return a rewritten URI and the original host. The host is
        // then sent in the X-Online-Host header, while the system proxy properties point at the
        // proxy.
        if ("http".equals(videoUri.getScheme().toLowerCase())) {
        	String[] config = ProxyHelper.getProxyForNetwork(this.getContext(), pathUri.toString());
        	if(config != null) {
        		videoUri = Uri.parse(config[0]);
        		videoHeaders = Collections.singletonMap("X-Online-Host", config[1]);
        		enableProxy();
        	}
        } 
        startPlayer();
        requestLayout();
        invalidate();
    }

    /**
     * Frees the MediaPlayer if there is one. Passing false keeps targetState, so a request made
     * before a restart still applies to the new player.
     */
    private void releasePlayer(boolean cleartargetstate)
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playerState = STATE_IDLE;
            if (cleartargetstate)
            {
                targetState = STATE_IDLE;
            }
        }
    }

    private void initVideoView()
    {
        
        videoWidth = 0;
        videoHeight = 0;
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnClickListener(this);
        requestFocus();
        playerState = STATE_IDLE;
        targetState = STATE_IDLE;
    }


    /**
     * 开始播放
     */
    final void startPlayer()
    {
    	
    	if (videoUri == null)
    	{
    		return;
    	}
    	// Ask the music service to pause.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        context.sendBroadcast(i);
        // Any previous player is released first, keeping targetState, so only one MediaPlayer
        // exists at a time.
        releasePlayer(false);
        try
        {
        	mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);

            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            duration = -1;
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            bufferPercent = 0;
            mediaPlayer.setDataSource(context, videoUri, videoHeaders);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            playerState = STATE_PREPARING;
        }
        catch (IOException ex)
        {
        	playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            // onError notifies the listener, so an unusable URI or source is reported like a
            // playback error.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        catch (IllegalArgumentException ex)
        {
        	playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
    }

    /**
     * Fits the video to the view's shorter side, keeping the aspect ratio. A 720x1280 view with
     * 640x360 video gets 720x405, and a 1280x720 view with 640x480 video gets 960x720. Both video
     * dimensions must be nonzero for a finite size. The fixed surface size set here leads to
     * surfaceChanged.
     */
    final void adjustSize()
    {
    	int screenWidth = getWidth();
        int screenHeight = getHeight();
        ViewGroup.LayoutParams lp = getLayoutParams();
        if(screenWidth<screenHeight){
        	lp.width = screenWidth;
            lp.height = (int) ((float) screenWidth * ((float) videoHeight / videoWidth));
        }
        else{
        	lp.height = screenHeight;
            lp.width = (int) ((float) screenHeight * ((float) videoWidth / videoHeight));
        }
        setLayoutParams(lp);
        layoutWidth = lp.width;
        layoutHeight = lp.height;
        getHolder().setFixedSize(lp.width, lp.height);
    }
    
    private boolean isInPlaybackState()
    {
        return (mediaPlayer != null && playerState != STATE_ERROR && playerState != STATE_IDLE && playerState != STATE_PREPARING);
    }
    
    /**
     * Unlike releasePlayer, this also clears the JVM proxy properties. With no player it does
     * nothing, and the proxy properties stay as they are.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playerState = STATE_IDLE;
            targetState = STATE_IDLE;
            disableProxy();
        }
    }
    
	public void seekTo(int msec)
    {
        if (isInPlaybackState())
        {
        	mediaPlayer.seekTo(msec);
            seekPosition = 0;
        }
        else
        {
            seekPosition = msec;
        }
    }

	public void setVideoURI(Uri pathUri)
    {
		openVideo(pathUri, null);
    }
	
	public void enableProxy() {
		Properties prop = System.getProperties();
        // Properties are set only when proxySet is absent, so an earlier proxy stays in effect.
        // The port is -1 if the URI gives none.
        if(!prop.containsKey("proxySet")) {
            prop.put("proxySet", "true");
            prop.put("proxyHost", videoUri.getHost());
            prop.put("proxyPort", String.valueOf(videoUri.getPort()));
        }
	}

	public void disableProxy() {
		Properties prop = System.getProperties();
		prop.remove("proxySet");
		prop.remove("proxyHost");
		prop.remove("proxyPort");
	}
	
	
	/**
	 * targetState is recorded even when the player is not ready, so onPrepared or surfaceCreated
	 * can start it later.
	 */
	public void start()
    {
        if (isInPlaybackState())
        {
        	mediaPlayer.start();
            playerState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause()
    {
        if (isInPlaybackState())
        {
            if (mediaPlayer.isPlaying())
            {
            	mediaPlayer.pause();
                playerState = STATE_PAUSED;
            }
        }
        targetState = STATE_PAUSED;
    }
    
    public void resume() {
		// In the first branch, any existing player is discarded and a new one is prepared from
		// videoUri. stopPlayback there also clears targetState and the proxy properties.
		if (surfaceHolder != null || playerState != 6) {
			if (mediaPlayer != null) {
				stopPlayback();
				startPlayer();
			}
		
		} else {
			targetState = 7;
		}
	}
	
    public int getDuration()
    {
        if (isInPlaybackState())
        {
            if (duration > 0)
            {
                return duration;
            }
            duration = mediaPlayer.getDuration();
            return duration;
        }
        duration = -1;
        return duration;
    }

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferPercent = percent;		
	}

	@Override
	public void onClick(View v) {
		listener.onClick();		
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playerState = STATE_PLAYBACK_COMPLETED;
        targetState = STATE_PLAYBACK_COMPLETED;
        listener.onCompletion();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
        playerState = STATE_ERROR;
		targetState = STATE_ERROR;
		// Order matters. onCompletion reports completion first; stopPlayback then releases the
		// player, leaving both states idle if a player existed; only then is onError reported.
		// Returning true marks the error as handled, so MediaPlayer does not call onCompletion as
		// well.
		onCompletion(mediaPlayer);
		stopPlayback();
		listener.onError();
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		playerState = STATE_PREPARED;
		
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        // Seeking works now because the state is prepared, and the seek clears the pending
        // position.
        int oldSeekPosition = seekPosition;
        if (oldSeekPosition != 0)
        {
            seekTo(oldSeekPosition);
        }
		if (videoWidth != 0 && videoHeight != 0)
        {
			int cWidth = getWidth();
	        // Before layout the view's width is zero, so sizing is skipped and a requested start
	        // waits for a layout size from adjustSize.
	        if (cWidth > 0)
	        {
	            adjustSize();
	        }
	        if (layoutWidth > 0 && layoutHeight > 0)
	        {
	            if (targetState == STATE_PLAYING)
	            {
	                start();
	            }
	        }
        }
		else
		{
			if (targetState == STATE_PLAYING)
			{
				start();
			}
		}
		listener.onPrepared();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Losing window focus pauses active playback, and regaining it restarts a player left in
		// the paused state.
		if (mediaPlayer != null && mediaPlayer.isPlaying() && !hasWindowFocus) {
			pause();
		} else if (hasWindowFocus && playerState == STATE_PAUSED){
			start();
		}
	}
}
