/*
 * Wraps the SDK splash ad's view in a listener that maps each callback onto the request's ADParam
 * and the ADManager statistics, then adds the view full screen. Every removal uses the key
 * "splash", which addView also closes first, so a new splash replaces an old one.
 */
package com.norneVio.ADAgents;

import android.view.View;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsSplashScreenAd;
import com.norneVio.ADManager;
import com.norneVio.ADParam;

/**
 * Shows a loaded splash ad over the host activity until it ends or is skipped.
 */
public class KSSpalsh {
    /**
     * Shared by addView and every closeAd call here; changing it in only one place leaves the view
     * up.
     */
    private static final String KEY = "splash";

    public static void openSlashFragment(KsSplashScreenAd splashScreenAd, final ADParam param) {
        final ADManager manager = ADManager.getInstance();
        // ADManager must already hold the activity from setActivity, since both getView and
        // addView use it.
        View view = splashScreenAd.getView(manager.getActivity(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdShowStart() {
                param.openSuccess();
                manager.onADTJ(param, 1, 1);
            }

            @Override
            public void onAdClicked() {
                param.onClicked();
                manager.onADTJ(param, 2, 1);
            }

            @Override
            public void onAdShowError(int code, String msg) {
                // A failed show records the failed open and removes the view, but leaves the
                // status unchanged.
                param.openFail();
                manager.closeAd(KEY);
            }

            @Override
            public void onAdShowEnd() {
                close();
            }

            @Override
            public void onSkippedAd() {
                close();
            }

            private void close() {
                manager.closeAd(KEY);
                param.setStatusClosed();
            }
        });
        manager.addView(KEY, view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
