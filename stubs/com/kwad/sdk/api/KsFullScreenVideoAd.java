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
        onMainThread(new Runnable() {
            @Override
            public void run() {
                if (viewer == Viewer.FAIL_PLAYBACK) {
                    shown.onVideoPlayError(PLAY_ERROR, 0);
                    return;
                }
                shown.onVideoPlayStart();
                if (viewer == Viewer.CLICK) {
                    shown.onAdClicked();
                }
                if (viewer == Viewer.SKIP) {
                    shown.onSkippedVideo();
                } else if (viewer != Viewer.CLOSE_EARLY) {
                    shown.onVideoPlayEnd();
                }
                shown.onPageDismiss();
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}
