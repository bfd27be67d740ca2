/*
 * Stand-in for the ad network's SDK, which no registry here serves: a plain replacement that
 * plays the network and the viewer on this machine and reaches no server.
 */
package com.kwad.sdk.api;

public interface KsAppDownloadListener {
    void onIdle();

    void onProgressUpdate(int progress);

    void onDownloadFinished();

    void onDownloadFailed();

    void onInstalled();
}
