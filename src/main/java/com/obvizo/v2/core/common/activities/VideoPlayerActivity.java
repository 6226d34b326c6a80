/*
 * Plays the video at the "player_url" intent extra with either the platform VideoView or
 * ExoPlayer, chosen once from the "exoplayer_enabled" extra. onStart and onStop keep an app-wide
 * counter and the stats tracking in step. On the ExoPlayer path the player is built in onStart,
 * paused in onPause and released in onStop. On the VideoView path the player callbacks drive the
 * progress bar and the start of playback. Both paths share currentPosition: it is saved to the
 * instance bundle and read back on recreation, then used once to seek when playback begins.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.obvizo.arannau.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class VideoPlayerActivity extends Activity implements MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, Player.EventListener
{
	private static final String TAG = VideoPlayerActivity.class.getSimpleName();
	
	/**
	 * Shown only when ExoPlayer is off; this activity is its error, info and prepared listener.
	 */
	private VideoView mVideoView;
	private ProgressBar mProgressBarView;
	private PlayerView mExoPlayerView;
    /**
     * Null before onStart and after releaseExoPlayer, so only the ExoPlayer path ever dereferences
     * it.
     */
    private SimpleExoPlayer mExoPlayer;
    private TrackSelector mExoTrackSelector;
    /**
     * Set only in onCreate and used to pick the path in each lifecycle method.
     */
    private boolean mUseExoPlayer;
	/**
	 * Playback position in milliseconds, or -1 (any value up to 0) for "start from the beginning".
	 * onPrepared resets it to -1 once used, so a later prepare starts from zero.
	 */
	private int currentPosition  = -1;
	/**
	 * Lets a malformed-media error trigger at most one reload per activity instance.
	 */
	private boolean mMalformedReloaded;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.video_player_activity);

		mProgressBarView = findViewById(R.id.video_progress);
		mVideoView = findViewById(R.id.video_player);
		mExoPlayerView = findViewById(R.id.video_exoplayer);
		
		mUseExoPlayer = getIntent().getBooleanExtra("exoplayer_enabled", false);
		
		// The saved position comes back here before any player exists, so onPrepared or
		// initializeExoPlayer can seek to it.
		if(savedInstanceState != null)
			currentPosition = savedInstanceState.getInt("currentPosition", currentPosition);
		
		if (mUseExoPlayer)
		{
			mExoPlayerView.setVisibility(View.VISIBLE);
			mVideoView.setVisibility(View.GONE);
		}
		else
		{
            mVideoView.setVisibility(View.VISIBLE);
			mExoPlayerView.setVisibility(View.GONE);
			
			mVideoView.setOnErrorListener(this);
			mVideoView.setOnPreparedListener(this);
			// The info listener is registered only when Utils.hasJellyBean_API17() is true;
			// otherwise onInfo is never called.
			if(Utils.hasJellyBean_API17())
				mVideoView.setOnInfoListener(this);
 			
 			MediaController mediaController = new MediaController(this);
 			mediaController.setAnchorView(mVideoView);

 			mVideoView.setMediaController(mediaController);

 			// With no valid URL no URI is set, the player never prepares and the progress bar
 			// never hides.
 			if(Utils.isStringValid(getIntent().getStringExtra("player_url")))
 				mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("player_url")));

 			mVideoView.requestFocus();
		}
	}

    @Override
    public void onStart() {
        // Paired with the decrement in onStop; tracking stops only when the counter falls back to
        // 0.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking())
        {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
		// Building the player here means that in the usual start-then-resume order, onResume finds
		// it non-null and only sets play-when-ready.
		if(mUseExoPlayer)
		{
    		initializeExoPlayer();
		}
        super.onStart();
    }

	@Override
	protected void onResume() 
	{
		super.onResume();
		StatsManager.getInstance().trackPageView("PlayerVideo");
		StatsManager.getInstance().trackEvent("Video player view", "Did Appear", "");
		FacebookManager.getInstance().activateInstallTracker(this);
		if(mUseExoPlayer)
		{
            if (mExoPlayer == null) {
                initializeExoPlayer();
            } else {
                mExoPlayer.setPlayWhenReady(true);
            }
		}	
	}
	@Override
	protected void onPause() 
	{
		if(mUseExoPlayer)
		{
            // Pausing rather than releasing keeps the buffer; the release happens in onStop.
            mExoPlayer.setPlayWhenReady(false);
		}
		else
			mVideoView.pause();
		
		super.onPause();
	}
	
	@Override
    public void onStop() {
        GBApplication.decrementCounter();
        // Zero means no counted activity is still started, so global tracking is stopped.
        if (GBApplication.getCounterStateForBackground() == 0)
        {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        if(mUseExoPlayer)
		{
            // Release also records the position, so a later onStart resumes from it.
            releaseExoPlayer();
		}
        super.onStop();
    }

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) 
	{
		String infoname;
		switch (what)
		{
			case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
				infoname = "Bad interleaving";
				break;
				
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				infoname = "Buffering end";
				break;
				
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				infoname = "Buffering start";
				break;
				
			case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
				infoname = "Metadata update";
				break;
				
			case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
				infoname = "Not seekable";
				break;
				
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				infoname = "Video rendering start";
				break;
				
			case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
				infoname = "Video track lagging";
				break;
					
			default:
				infoname = "Unknown";
				break;
		}
		
		GBLog.i(TAG, "[Player info] "+infoname);
		
		// Returning true marks the info as handled; the method only logs.
		return true;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) 
	{
		
		// The spinner is shown on every error; only onPrepared hides it again on this path.
		mProgressBarView.setVisibility(View.VISIBLE);
		
		String errorname;
		switch (what)
		{
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				errorname = "Server died";
				break;
				
			default:
				errorname = "Unknown";
				break;
		}
		
		String extraname;
		// The media player puts the specific cause in extra, so that value decides whether the
		// activity goes on or closes.
		switch (extra)
		{

			case MediaPlayer.MEDIA_ERROR_IO:
				extraname = "Error IO";
				break;
			
			case MediaPlayer.MEDIA_ERROR_MALFORMED:
				// Reloads the same URL once and restarts playback rather than closing the activity.
				extraname = "Malformed";
				if (!mMalformedReloaded) {
					mMalformedReloaded = true;
					mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("player_url")));
					mVideoView.start();
				}
				break;
				
			case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				extraname = "Timed out";
				break;
					
			case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
				extraname = "Unsupported";
				break;
					
			default:
				extraname = "Unknown";
				
				// For unrecognised extra codes the activity closes and hands its starting intent
				// back as the result.
				setResult(Activity.RESULT_OK, getIntent());
				finish();
				break;
		}
		
		GBLog.e(TAG, "[Player error] " + errorname + " [Extra] " + extraname);
		
		// Returning true tells the media player the error was handled, so no completion callback
		// follows.
		return true;
	}

	@Override
	public void onPrepared(final MediaPlayer mp) 
	{
		mProgressBarView.setVisibility(View.GONE);
		
		if(currentPosition > 0)
		{
			// Playback starts only after the seek completes, so it resumes at the saved point, not
			// at zero. For example, currentPosition 42000 seeks to 42 s, then starts.
			mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener()
			{
				@Override
				public void onSeekComplete(MediaPlayer mp) 
				{
					mVideoView.start();
				}
			});
			
			mVideoView.seekTo(currentPosition);
		}
		else
			mVideoView.start();
		
		// Cleared so a re-prepare, such as the malformed-media reload, does not seek back again.
		currentPosition = -1;
	}

    private void initializeExoPlayer() {
        mExoPlayerView.requestFocus();

		// The same meter feeds adaptive track selection and the data source, so measured download
		// speed steers quality choice.
		DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
		AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
				new AdaptiveTrackSelection.Factory(bandwidthMeter);

		mExoTrackSelector =
				new DefaultTrackSelector(videoTrackSelectionFactory);


		mExoPlayer =
				ExoPlayerFactory.newSimpleInstance(this, mExoTrackSelector);
		// The view is bound before prepare so the controls and surface are attached when playback
		// begins.
		mExoPlayerView.setPlayer(mExoPlayer);
		if(Utils.isStringValid(getIntent().getStringExtra("player_url")))
		{
			DataSource.Factory mediaDataSourceFactory = new DefaultDataSourceFactory(this,
					Utils.getUserAgent(this), bandwidthMeter);

			Uri uri = Uri.parse(getIntent().getStringExtra("player_url"));
			// May throw IllegalStateException for an unknown content type; it is not caught here.
			MediaSource mediaSource = buildMediaSource(uri, mediaDataSourceFactory);
			mExoPlayer.prepare(mediaSource);
			mExoPlayer.setPlayWhenReady(true);
			// Added after prepare, so the state changes that come first are still delivered
			// through the looper.
			mExoPlayer.addListener(this);

			// Live streams cannot be seeked, so hide the seek controls
			if (getIntent().getBooleanExtra("is_live", false)) {
				mExoPlayerView.setRewindIncrementMs(-1);
				mExoPlayerView.setFastForwardIncrementMs(-1);
				mExoPlayerView.findViewById(R.id.exo_progress).setVisibility(View.GONE);
				mExoPlayerView.findViewById(R.id.exo_position).setVisibility(View.GONE);
				mExoPlayerView.findViewById(R.id.exo_duration).setVisibility(View.GONE);
			}
			// Others go on where the released player was.
			else if (currentPosition > 0)
				mExoPlayer.seekTo(currentPosition);
		}
	}

    private MediaSource buildMediaSource(Uri uri, DataSource.Factory mediaDataSourceFactory) {
		// With a null extension, the type is inferred from the URI path: for example ".m3u8" gives
		// HLS, ".mpd" DASH, ".ism" SmoothStreaming, and anything else OTHER.
		@C.ContentType int type = Util.inferContentType(uri, null);
		switch (type) {
			case C.TYPE_DASH:
				return new DashMediaSource.Factory(
						new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
						mediaDataSourceFactory)
						.createMediaSource(uri);
			case C.TYPE_SS:
				return new SsMediaSource.Factory(
						new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
						mediaDataSourceFactory)
						.createMediaSource(uri);
			case C.TYPE_HLS:
				return new HlsMediaSource.Factory(mediaDataSourceFactory)
						.createMediaSource(uri);
			// OTHER covers progressive files such as MP4, read by the extractor-based source.
			case C.TYPE_OTHER:
				return new ExtractorMediaSource.Factory(mediaDataSourceFactory)
						.createMediaSource(uri);
			default: {
				throw new IllegalStateException("Unsupported type: " + type);
			}
		}
	}

	private void releaseExoPlayer() {
		if (mExoPlayer != null) {
			// Milliseconds, as ExoPlayer reports them and as the VideoView path keeps them.
			currentPosition = (int)mExoPlayer.getCurrentPosition();
			mExoPlayer.release();
			// Nulling lets onResume and onSaveInstanceState tell a released player from a live
			// one.
			mExoPlayer = null;
			mExoTrackSelector = null;
		}
	}

	 @Override
	    protected void onSaveInstanceState(Bundle outState) 
	    {
	    	if(mUseExoPlayer && mExoPlayer != null)
	    	{
	    		// Milliseconds, as in releaseExoPlayer; when the player was already
	    		// released in onStop, the value captured there is kept instead.
	    		currentPosition = (int)mExoPlayer.getCurrentPosition();
	    	}	
	    	else if(!mUseExoPlayer)
	    		currentPosition = mVideoView.getCurrentPosition();
	    	
	    	// Written even when -1, so a restore with no position stays at "start from the
	    	// beginning".
	    	outState.putInt("currentPosition", currentPosition);
	        super.onSaveInstanceState(outState);
	    }
	    
	    @Override
	    protected void onRestoreInstanceState(Bundle savedInstanceState) 
	    {
	    	// onCreate has already read the bundle, so this only fills in when no positive value
	    	// is set.
	    	if(currentPosition <= 0)
	    		currentPosition = savedInstanceState.getInt("currentPosition", currentPosition);
			super.onRestoreInstanceState(savedInstanceState);
	    }

	@Override
	public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
		GBLog.i(TAG,"ExoPlayer - onTimelineChanged");
	}

	@Override
	public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
		GBLog.i(TAG,"ExoPlayer - onTracksChanged");
	}

	@Override
	public void onLoadingChanged(boolean isLoading) {
		GBLog.i(TAG,"ExoPlayer - onLoadingChanged");
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		GBLog.i(TAG,"ExoPlayer - onPlayerStateChanged");
		// At the end the controller is shown so the user can replay or seek; the spinner is
		// hidden.
		if(playbackState == Player.STATE_ENDED)
		{
			mExoPlayerView.showController();
			// STATE_IDLE leaves the spinner as it was.
			mProgressBarView.setVisibility(View.GONE);
		}
		else if(playbackState == Player.STATE_BUFFERING)
		{
			mProgressBarView.setVisibility(View.VISIBLE);
		}
		else if(playbackState == Player.STATE_READY)
		{
			mProgressBarView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRepeatModeChanged(int repeatMode) {
		GBLog.i(TAG,"ExoPlayer - onRepeatModeChanged");
	}

	@Override
	public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
		GBLog.i(TAG,"ExoPlayer - onRepeatModeChanged");
	}

	@Override
	public void onPlayerError(ExoPlaybackException error) {
		GBLog.i(TAG,"ExoPlayer - onPlayerError");
		// Only the spinner is hidden; the activity stays open with the controls.
		mProgressBarView.setVisibility(View.GONE);
	}

	@Override
	public void onPositionDiscontinuity(int reason) {
		GBLog.i(TAG,"ExoPlayer - onPositionDiscontinuity");
	}

	@Override
	public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
		GBLog.i(TAG,"ExoPlayer - onPlaybackParametersChanged");
	}

	@Override
	public void onSeekProcessed() {
		GBLog.i(TAG,"ExoPlayer - onSeekProcessed");
	}

}
