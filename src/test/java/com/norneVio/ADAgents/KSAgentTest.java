/*
 * Robolectric tests of KSAgent's load and open flow for splash, interstitial, native message and
 * reward video ads. Each test queues network answers with putUpAds or putUpError before the load
 * they answer, and calls settle() to run the SDK callbacks posted to the main thread. It then
 * checks the ADParam outcomes, the views over the activity's content and the statistics events
 * that ADManager logged. The Viewer set on an ad picks how its simulated show goes.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static support.MainThread.settle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.StandInAd;
import com.kwad.sdk.api.StandInAd.Viewer;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KSAgentTest {
    /**
     * Taken once from KsAdSDK; its putUp calls decide what the next load receives.
     */
    private final KsLoadManager network = KsAdSDK.getLoadManager();
    private Activity activity;
    private ViewGroup content;
    private KSAgent agent;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its content frame exists
        // for ads to be added to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        // ADManager is a process-wide singleton, so each test hands it a fresh activity before any
        // ad is shown.
        ADManager.getInstance().setActivity(activity);
        agent = new KSAgent();
        agent.init(activity);
    }

    /**
     * Every param carries width 720, x 0 and y 300; the layout sizes asserted in the message test
     * are the ones expected for these values.
     */
    private static ADParam param(int id) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("width", "720");
        values.put("x", "0");
        values.put("y", "300");
        return new ADParam(id, "7000001", values);
    }

    /**
     * Cuts each ADManager log line down to "type=T result=R", dropping id and code so lists
     * compare across params. The exact lists asserted assume the log starts each test empty.
     */
    private static List<String> statistics() {
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADManager")) {
            events.add(item.msg.substring(item.msg.indexOf("type=")));
        }
        return events;
    }

    /**
     * Sets the viewer and returns the same ad, so it can sit inline in a list literal.
     */
    private static <T extends StandInAd> T watchedBy(T ad, Viewer viewer) {
        ad.setViewer(viewer);
        return ad;
    }

    /**
     * Resolves a view id from its resource name at run time, since the message layout's ids are
     * known here only as names.
     */
    private View find(View layout, String name) {
        return layout.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /**
     * Writes an 8x8 PNG to the cache dir and returns its file: URI, which java.net.URL can open
     * without a network.
     */
    private String picture(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.toURI().toString();
    }

    /**
     * A second agent with another app id must not set the SDK up again, so the app id stays "111".
     */
    @Test
    public void initReportsFinishedAndTheSdkIsSetUpOnceWithTheFirstAppId() {
        assertTrue(agent.isInitFinished());
        agent.loadAdSource(new ADSourceParam("111"));
        KSAgent another = new KSAgent();
        another.init(activity);
        another.loadAdSource(new ADSourceParam("222"));
        assertEquals("111", KsAdSDK.getAppId());
    }

    @Test
    public void splashLoadsThenShowsOverTheActivityReportsClickAndClosesAtItsEnd() {
        ADParam param = param(1);
        network.putUpAds(Arrays.asList(watchedBy(new KsSplashScreenAd(), Viewer.CLICK)));
        agent.loadSplash(param);
        // The load answer arrives through main-thread callbacks, so the status is checked only
        // after settle().
        settle();
        assertEquals(ADParam.STATUS_LOAD_SUCCESS, param.getStatus());
        agent.openSplash(param);
        // Right after open, the splash view is the only child of content. settle() then lets the
        // clicked show run to its end, which removes the view.
        assertEquals(1, content.getChildCount());
        settle();
        assertEquals(0, content.getChildCount());
        assertEquals(ADParam.OPEN_SUCCESS, param.getOpenResult());
        assertTrue(param.isClicked());
        assertEquals(ADParam.STATUS_CLOSED, param.getStatus());
        // Order matters: load success, then show success, then click.
        assertEquals(Arrays.asList("type=0 result=1", "type=1 result=1", "type=2 result=1"), statistics());
    }

    @Test
    public void splashLoadFailsOnAnErrorOrANullAdAndASkipClosesIt() {
        ADParam failed = param(1);
        // Three loads are queued before one settle(), each answer put up right before its load: an
        // error, a list holding null, then a splash that gets skipped.
        network.putUpError(40001, "no ad");
        agent.loadSplash(failed);
        ADParam empty = param(2);
        network.putUpAds(Collections.singletonList(null));
        agent.loadSplash(empty);
        ADParam skipped = param(3);
        network.putUpAds(Arrays.asList(watchedBy(new KsSplashScreenAd(), Viewer.SKIP)));
        agent.loadSplash(skipped);
        settle();
        agent.openSplash(skipped);
        settle();
        assertEquals(ADParam.STATUS_LOAD_FAIL, failed.getStatus());
        assertEquals(ADParam.STATUS_LOAD_FAIL, empty.getStatus());
        assertEquals(ADParam.STATUS_CLOSED, skipped.getStatus());
        assertEquals(0, content.getChildCount());
        // Each failed load logs type 0 result 0; the skipped splash logs a show but no click.
        assertEquals(Arrays.asList("type=0 result=0", "type=0 result=0", "type=0 result=1", "type=1 result=1"), statistics());
    }

    @Test
    public void everyOpenWithNothingLoadedFails() {
        ADParam splash = param(1);
        ADParam interstitial = param(2);
        ADParam msg = param(3);
        ADParam video = param(4);
        // No load happened, so each open must fail at once, without a settle(), and leave content
        // empty.
        agent.openSplash(splash);
        agent.openIntersitial(interstitial);
        agent.openMsg(msg);
        agent.openVideo(video);
        for (ADParam param : new ADParam[]{splash, interstitial, msg, video}) {
            assertEquals(ADParam.OPEN_FAIL, param.getOpenResult());
        }
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void interstitialKeepsTheFirstAdAndShowsItOnce() {
        ADParam param = param(1);
        // Two ads are put up; only the first, set to be clicked, should be kept and shown.
        network.putUpAds(Arrays.asList(watchedBy(new KsFullScreenVideoAd(), Viewer.CLICK), new KsFullScreenVideoAd()));
        agent.loadIntersitial(param);
        settle();
        agent.openIntersitial(param);
        settle();
        assertEquals(ADParam.OPEN_SUCCESS, param.getOpenResult());
        assertTrue(param.isClicked());
        assertEquals(ADParam.STATUS_CLOSED, param.getStatus());
        // The kept ad is used up by its show, so reopening writes OPEN_FAIL over the earlier
        // success and logs nothing more.
        agent.openIntersitial(param);
        assertEquals(ADParam.OPEN_FAIL, param.getOpenResult());
        assertEquals(Arrays.asList("type=0 result=1", "type=1 result=1", "type=2 result=1"), statistics());
    }

    @Test
    public void interstitialFailsOnEmptyListsPlayErrorsAndAdsNoLongerEnabled() {
        ADParam empty = param(1);
        // An empty list must fail the load.
        network.putUpAds(Collections.emptyList());
        agent.loadIntersitial(empty);
        ADParam failing = param(2);
        network.putUpAds(Arrays.asList(watchedBy(new KsFullScreenVideoAd(), Viewer.FAIL_PLAYBACK)));
        agent.loadIntersitial(failing);
        ADParam expired = param(3);
        KsFullScreenVideoAd expiredAd = new KsFullScreenVideoAd();
        // expire() leaves the ad no longer enabled, so opening it must fail.
        expiredAd.expire();
        network.putUpAds(Arrays.asList(expiredAd));
        agent.loadIntersitial(expired);
        settle();
        agent.openIntersitial(failing);
        agent.openIntersitial(expired);
        settle();
        assertEquals(ADParam.STATUS_LOAD_FAIL, empty.getStatus());
        assertEquals(ADParam.OPEN_FAIL, failing.getOpenResult());
        assertEquals(ADParam.OPEN_FAIL, expired.getOpenResult());
        // Resetting the result to success proves that the next reopen itself writes OPEN_FAIL,
        // rather than the old failure simply remaining.
        failing.openSuccess();
        agent.openIntersitial(failing);
        assertEquals(ADParam.OPEN_FAIL, failing.getOpenResult());
    }

    @Test
    public void msgFillsTheLayoutOpensAtTheGivenSizeReportsClicksAndCloses() throws Exception {
        ADParam param = param(1);
        // A single-image native ad with locally written icon and big pictures, so the picture
        // fetches can succeed.
        network.putUpAds(Arrays.asList(new KsNativeAd(KsNativeAd.MATERIAL_SINGLE_IMAGE, "Game", "Fun", picture("icon.png"),
                Arrays.asList(new KsImage(picture("big.png"))))));
        agent.loadMsg(param);
        settle();
        assertEquals(ADParam.STATUS_LOAD_SUCCESS, param.getStatus());
        agent.openMsg(param);
        // settle() after open lets the big picture arrive before img_big's drawable is checked.
        settle();
        assertEquals(ADParam.OPEN_SUCCESS, param.getOpenResult());
        View layout = content.getChildAt(0);
        assertNotNull(((ImageView) find(layout, "img_big")).getDrawable());
        FrameLayout.LayoutParams outer = (FrameLayout.LayoutParams) layout.getLayoutParams();
        // Outer layout expected for width 720, x 0 and y 300: 720 wide, 723 high, left margin 0,
        // top margin 210.
        assertEquals(Arrays.asList(720, 723, 0, 210), Arrays.asList(outer.width, outer.height, outer.leftMargin, outer.topMargin));
        RelativeLayout.LayoutParams desc = (RelativeLayout.LayoutParams) find(layout, "tv_desc").getLayoutParams();
        RelativeLayout.LayoutParams image = (RelativeLayout.LayoutParams) find(layout, "rl_middle").getLayoutParams();
        RelativeLayout.LayoutParams title = (RelativeLayout.LayoutParams) find(layout, "ll_tittle").getLayoutParams();
        RelativeLayout.LayoutParams button = (RelativeLayout.LayoutParams) find(layout, "tv_action").getLayoutParams();
        // Inner sizes expected at width 720: description 84 high, image area 426 high with top
        // margin 90, title row top margin 522, and button 360 by 132.
        assertEquals(Arrays.asList(84, 426, 90, 522, 360, 132),
                Arrays.asList(desc.height, image.height, image.topMargin, title.topMargin, button.width, button.height));
        // A click on the title counts as an ad click; the close button then removes the layout and
        // marks the request closed.
        find(layout, "tv_tittle").performClick();
        assertTrue(param.isClicked());
        find(layout, "close").performClick();
        assertEquals(0, content.getChildCount());
        assertEquals(ADParam.STATUS_CLOSED, param.getStatus());
        assertEquals(Arrays.asList("type=0 result=1", "type=1 result=1", "type=2 result=1"), statistics());
    }

    @Test
    public void msgMaterialTypesFillTheVideoFrameAndAnUnknownTypeFails() throws Exception {
        ADParam video = param(1);
        network.putUpAds(Arrays.asList(new KsNativeAd(KsNativeAd.MATERIAL_VIDEO, "Game", "Fun", null, null)));
        agent.loadMsg(video);
        ADParam group = param(2);
        network.putUpAds(Arrays.asList(new KsNativeAd(KsNativeAd.MATERIAL_GROUP_IMAGE, "Game", "Fun", null,
                Arrays.asList(new KsImage(picture("a.png")), new KsImage(picture("b.png"))))));
        agent.loadMsg(group);
        ADParam unknown = param(3);
        // Material type 9 is not one of the named types, so its load must fail.
        network.putUpAds(Arrays.asList(new KsNativeAd(9, "Game", "Fun", null, null)));
        agent.loadMsg(unknown);
        ADParam missingPicture = param(4);
        // This URI points at a file that is never written, so the single-image load must fail.
        network.putUpAds(Arrays.asList(new KsNativeAd(KsNativeAd.MATERIAL_SINGLE_IMAGE, "Game", "Fun", null,
                Arrays.asList(new KsImage(new File(activity.getCacheDir(), "none.png").toURI().toString())))));
        agent.loadMsg(missingPicture);
        settle();
        assertEquals(ADParam.STATUS_LOAD_SUCCESS, video.getStatus());
        assertEquals(ADParam.STATUS_LOAD_SUCCESS, group.getStatus());
        assertEquals(ADParam.STATUS_LOAD_FAIL, unknown.getStatus());
        assertEquals(ADParam.STATUS_LOAD_FAIL, missingPicture.getStatus());
        // The video material fills fl_videoView with exactly one child.
        agent.openMsg(video);
        FrameLayout frame = (FrameLayout) find(content.getChildAt(0), "fl_videoView");
        assertEquals(1, frame.getChildCount());
        agent.openMsg(group);
        // Opening the group message replaces the video message instead of stacking on it, so
        // content still holds one child.
        assertEquals(1, content.getChildCount());
        LinearLayout images = (LinearLayout) ((FrameLayout) find(content.getChildAt(0), "fl_videoView")).getChildAt(0);
        // Two pictures fill the first two of the row's three image slots, and the third is GONE.
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.GONE), Arrays.asList(images.getChildAt(0).getVisibility(),
                images.getChildAt(1).getVisibility(), images.getChildAt(2).getVisibility()));
        // An ad whose load failed cannot be opened.
        agent.openMsg(unknown);
        assertEquals(ADParam.OPEN_FAIL, unknown.getOpenResult());
    }

    @Test
    public void videoSucceedsWhenTheRewardIsVerifiedAndMustBeLoadedAgain() {
        ADParam param = param(1);
        // A reward video with no viewer set is expected to play through and verify its reward.
        network.putUpAds(Arrays.asList(new KsRewardVideoAd()));
        agent.loadVideo(param);
        settle();
        agent.openVideo(param);
        settle();
        assertEquals(ADParam.OPEN_SUCCESS, param.getOpenResult());
        assertEquals(ADParam.STATUS_CLOSED, param.getStatus());
        // A reward video is used up by one show, so reopening without a new load fails.
        agent.openVideo(param);
        assertEquals(ADParam.OPEN_FAIL, param.getOpenResult());
        assertEquals(Arrays.asList("type=0 result=1", "type=1 result=1"), statistics());
    }

    @Test
    public void videoFailsWhenClosedBeforeTheRewardOrOnAPlayError() {
        ADParam rewarded = param(1);
        ADParam closedEarly = param(2);
        ADParam failing = param(3);
        // Four loads are queued before one settle(): a plain ad, one closed before its reward, one
        // whose playback fails, and one answered by an error.
        network.putUpAds(Arrays.asList(new KsRewardVideoAd()));
        agent.loadVideo(rewarded);
        network.putUpAds(Arrays.asList(watchedBy(new KsRewardVideoAd(), Viewer.CLOSE_EARLY)));
        agent.loadVideo(closedEarly);
        network.putUpAds(Arrays.asList(watchedBy(new KsRewardVideoAd(), Viewer.FAIL_PLAYBACK)));
        agent.loadVideo(failing);
        network.putUpError(40001, "no ad");
        ADParam unloaded = param(4);
        agent.loadVideo(unloaded);
        settle();
        // The rewarded video is opened and settled alone, so its callbacks finish before the next
        // two opens.
        agent.openVideo(rewarded);
        settle();
        agent.openVideo(closedEarly);
        agent.openVideo(failing);
        settle();
        assertEquals(ADParam.OPEN_SUCCESS, rewarded.getOpenResult());
        assertEquals(ADParam.OPEN_FAIL, closedEarly.getOpenResult());
        assertEquals(ADParam.OPEN_FAIL, failing.getOpenResult());
        assertEquals(ADParam.STATUS_LOAD_FAIL, unloaded.getStatus());
        // Same reset as in the interstitial test: the reopen itself must write OPEN_FAIL.
        failing.openSuccess();
        agent.openVideo(failing);
        assertEquals(ADParam.OPEN_FAIL, failing.getOpenResult());
    }
}
