/*
 * Stand-in for the ad network's SDK, which no registry here serves: a plain replacement that
 * plays the network and the viewer on this machine and reaches no server.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class KsSplashScreenAd extends StandInAd {
    /** The splash's view; once it is handed out, the viewer sees the splash. */
    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        View view = new View(context);
        view.setBackgroundColor(Color.rgb(255, 140, 0));
        onMainThread(new Runnable() {
            @Override
            public void run() {
                if (viewer == Viewer.FAIL_PLAYBACK) {
                    listener.onAdShowError(PLAY_ERROR, "show error");
                    return;
                }
                listener.onAdShowStart();
                if (viewer == Viewer.CLICK) {
                    listener.onAdClicked();
                }
                if (viewer == Viewer.SKIP || viewer == Viewer.CLOSE_EARLY) {
                    listener.onSkippedAd();
                } else {
                    listener.onAdShowEnd();
                }
            }
        });
        return view;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();
    }
}
