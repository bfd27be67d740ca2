/*
 * Stand-in for the ad network's SDK, which no registry here serves: a plain replacement that
 * plays the network and the viewer on this machine and reaches no server.
 */
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static final KsLoadManager loadManager = new KsLoadManager();
    private static SdkConfig config;

    public static void init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
    }

    /** The appId of the last set-up, or null before any. */
    public static String getAppId() {
        return config == null ? null : config.appId;
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
