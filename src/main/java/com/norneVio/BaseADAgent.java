/*
 * Defines what an ad network agent must do. The manager calls init with the activity, hands it ad
 * sources, then calls load and open per ad kind, and close for banner, interstitial, message and
 * video. Each call carries the ADParam that the agent reports its outcome into.
 */
package com.norneVio;

import android.app.Activity;

/**
 * The base of every ad agent that the ad manager drives.
 */
public abstract class BaseADAgent {
    protected Activity mActivity;
    private boolean initFinished;

    /**
     * Only stores the activity and always answers true; the finished flag stays false until a
     * subclass calls onInitFinish.
     */
    public boolean init(Activity activity) {
        this.mActivity = activity;
        return true;
    }

    protected void onInitFinish() {
        initFinished = true;
    }

    public boolean isInitFinished() {
        return initFinished;
    }

    /**
     * Receives source-wide settings such as the app id; KSAgentTest expects the SDK to keep the
     * first id it was given.
     */
    public abstract void loadAdSource(ADSourceParam params);

    public abstract void loadSplash(ADParam adParam);

    public abstract void openSplash(ADParam adParam);

    public abstract void loadBanner(ADParam adParam);

    public abstract void openBanner(ADParam adParam);

    public abstract void closeBanner(ADParam adParam);

    public abstract void loadIntersitial(ADParam adParam);

    public abstract void openIntersitial(ADParam adParam);

    public abstract void closeIntersitial(ADParam adParam);

    public abstract void loadMsg(ADParam adParam);

    public abstract void openMsg(ADParam adParam);

    public abstract void closeMsg(ADParam adParam);

    public abstract void loadVideo(ADParam adParam);

    public abstract void openVideo(ADParam adParam);

    public abstract void closeVideo(ADParam adParam);

    public abstract void loadOfferWall(ADParam adParam);

    public abstract void openOfferWall(ADParam adParam);

    public abstract String getAgentName();
}
