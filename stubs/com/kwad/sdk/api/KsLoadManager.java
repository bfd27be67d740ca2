/*
 * Stand-in for the ad network's SDK, which no registry here serves: a plain replacement that
 * plays the network and the viewer on this machine and reaches no server.
 */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Each load takes the next answer that the run put up, in order; with none left it answers the
 * error NO_FILL. Answers come on the main thread.
 */
public class KsLoadManager {
    public static final int NO_FILL = 40003;
    private final ArrayDeque<Object> answers = new ArrayDeque<Object>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The next load answers with these ads (an empty list, or one holding null, as they are). */
    public void putUpAds(List<?> ads) {
        answers.add(new ArrayList<Object>(ads));
    }

    /** The next load answers with this error. */
    public void putUpError(int code, String msg) {
        answers.add(new Object[]{code, msg});
    }

    public void loadSplashScreenAd(KsScene scene, final SplashScreenAdListener listener) {
        answer(listener, new AdsListener() {
            @Override
            public void onLoad(List ads) {
                listener.onSplashScreenAdLoad(ads.isEmpty() ? null : (KsSplashScreenAd) ads.get(0));
            }
        });
    }

    public void loadFullScreenVideoAd(KsScene scene, final FullScreenVideoAdListener listener) {
        answer(listener, new AdsListener() {
            @Override
            public void onLoad(List ads) {
                listener.onFullScreenVideoAdLoad(ads);
            }
        });
    }

    public void loadNativeAd(KsScene scene, final NativeAdListener listener) {
        answer(listener, new AdsListener() {
            @Override
            public void onLoad(List ads) {
                listener.onNativeAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(KsScene scene, final RewardVideoAdListener listener) {
        answer(listener, new AdsListener() {
            @Override
            public void onLoad(List ads) {
                listener.onRewardVideoAdLoad(ads);
            }
        });
    }

    private void answer(final ErrorListener errorListener, final AdsListener adsListener) {
        final Object answer = answers.isEmpty() ? new Object[]{NO_FILL, "no ad"} : answers.poll();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (answer instanceof List) {
                    adsListener.onLoad((List) answer);
                } else {
                    Object[] error = (Object[]) answer;
                    errorListener.onError((Integer) error[0], (String) error[1]);
                }
            }
        });
    }

    private interface AdsListener {
        void onLoad(List ads);
    }

    interface ErrorListener {
        void onError(int code, String msg);
    }

    public interface SplashScreenAdListener extends ErrorListener {
        void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList);
    }

    public interface NativeAdListener extends ErrorListener {
        void onNativeAdLoad(List<KsNativeAd> adList);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }
}
