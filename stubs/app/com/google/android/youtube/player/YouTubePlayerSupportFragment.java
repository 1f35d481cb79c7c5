// Stand-in for the YouTube Android player API's support fragment. The real player is another app,
// so this one plays nothing: initialize answers on the main thread, failing when the device has no
// active network, else with a player that keeps the loaded video, playing or paused, and
// fullscreen. Its view is a plain dark box.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    /**
     * developerKey goes unused here, unlike the real fragment.
     */
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) getActivity()
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // wasRestored is always false here, even where the real fragment restores saved
                // state.
                if (network != null && network.isConnected())
                    listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, new Player(), false);
                else listener.onInitializationFailure(YouTubePlayerSupportFragment.this,
                        YouTubeInitializationResult.NETWORK_ERROR);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View box = new View(getActivity());
        box.setBackgroundColor(Color.DKGRAY);
        return box;
    }

    public static class Player implements YouTubePlayer {
        public String videoId;
        private boolean playing;
        private boolean fullscreen;
        private OnFullscreenListener fullscreenListener;

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            playing = true;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            if (fullscreenListener != null)
                fullscreenListener.onFullscreen(fullscreen);
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }
    }
}
