/*
 * Stand-in for the ad network's SDK, which no registry here serves: a plain replacement that
 * plays the network and the viewer on this machine and reaches no server.
 */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsFullScreenVideoAd extends StandInAd {
    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        final FullScreenVideoAdInteractionListener shown = listener;
        playVideo(shown, new Runnable() {
            @Override
            public void run() {
                shown.onSkippedVideo();
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener extends VideoListener {
        void onSkippedVideo();
    }
}
