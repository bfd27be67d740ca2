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
}
