/*
 * Stand-in for the ad network's SDK, which no registry here serves: a plain replacement that
 * plays the network and the viewer on this machine and reaches no server.
 */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

/**
 * What the stand-in's shown ads share: the viewer who watches them, and whether they may still be
 * shown. Not a class of the SDK itself.
 */
public abstract class StandInAd {
    public enum Viewer { WATCH_TO_END, CLICK, SKIP, CLOSE_EARLY, FAIL_PLAYBACK }

    public static final int PLAY_ERROR = 10001;
    Viewer viewer = Viewer.WATCH_TO_END;
    private boolean enabled = true;

    /** How the viewer treats the ad when it is shown. */
    public void setViewer(Viewer viewer) {
        this.viewer = viewer;
    }

    /** The ad may no longer be shown. */
    public void expire() {
        enabled = false;
    }

    public boolean isAdEnable() {
        return enabled;
    }

    void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Plays a shown video to its listener as the viewer would, on the main thread: skipped runs
     * for a viewer who skips, watched for one who watches to the end.
     */
    void playVideo(final VideoListener listener, final Runnable skipped, final Runnable watched) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                if (viewer == Viewer.FAIL_PLAYBACK) {
                    listener.onVideoPlayError(PLAY_ERROR, 0);
                    return;
                }
                listener.onVideoPlayStart();
                if (viewer == Viewer.CLICK) {
                    listener.onAdClicked();
                }
                if (viewer == Viewer.SKIP) {
                    skipped.run();
                } else if (viewer != Viewer.CLOSE_EARLY) {
                    watched.run();
                    listener.onVideoPlayEnd();
                }
                listener.onPageDismiss();
            }
        });
    }

    interface VideoListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();
    }
}
