package com.dordatro.lorrevo.model;

import android.app.Activity;

import com.google.android.youtube.player.YouTubePlayer;

/**
 * Base of the screens that host a YouTube player; each names the player view that provides it.
 */
public abstract class YouTubeFailureRecoveryActivity extends Activity implements
		YouTubePlayer.OnInitializedListener {

	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
