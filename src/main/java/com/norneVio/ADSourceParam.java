package com.norneVio;

/**
 * The settings of one ad source, as the ad manager hands them to its agent.
 */
public class ADSourceParam {
    private final String appId;

    public ADSourceParam(String appId) {
        // Kept as given, null included.
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
