/*
 * Stand-in for the ad network's SDK, which no registry here serves: a plain replacement that
 * plays the network and the viewer on this machine and reaches no server.
 */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsRewardVideoAd extends StandInAd {
    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The reward is verified only for a viewer who watches to the end. */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        final RewardAdInteractionListener shown = listener;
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
                if (viewer != Viewer.SKIP && viewer != Viewer.CLOSE_EARLY) {
                    shown.onRewardVerify();
                    shown.onVideoPlayEnd();
                }
                shown.onPageDismiss();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }
}
