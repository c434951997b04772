// Stand-in for the YouTube Android Player API's YouTubePlayer: only the shapes the app uses.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	interface Provider {
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
	}

	interface OnFullscreenListener {
		void onFullscreen(boolean isFullscreen);
	}

	void addFullscreenControlFlag(int controlFlag);

	void setOnFullscreenListener(OnFullscreenListener listener);

	void cueVideo(String videoId);
}
