/*
 * Runs the library end to end in one Robolectric test and prints each step's outcome to standard
 * output instead of asserting. It covers ad agent flows, fee XML parsing, plugin lifecycle
 * forwarding, session state publishing and viewability tracking, in that order. Both session
 * sections finish every session they create, so SessionManager's lists hold only the current
 * section's sessions. report() pairs each ad step with the statistics lines ADManager logged since
 * the previous report.
 */
package example;

import static org.robolectric.Shadows.shadowOf;
import static support.MainThread.settle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.StandInAd.Viewer;
import com.norneVio.ADAgents.KSAgent;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import unnamed.AdSession;
import unnamed.FeeInfoParser;
import unnamed.PluginManager;
import unnamed.TaskDispatcher;
import unnamed.TaskQueue;
import unnamed.ViewabilityTracker;

/**
 * The host app of this library, played under Robolectric: it owns the activity, the assets, a
 * plugin, the ads it puts up on the stand-in network and their pictures, and runs every job.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * Kept beside the activity because viewability() changes window focus through it.
     */
    private ActivityController<Activity> controller;
    private Activity activity;
    private ViewGroup content;
    /**
     * Index of the first ADManager log entry not yet printed; report advances it so each line
     * prints once.
     */
    private int statisticsSeen;

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so its content frame is
        // ready for ad views.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        content = activity.findViewById(android.R.id.content);
        // ADManager needs the activity before any ad view can be added over it.
        ADManager.getInstance().setActivity(activity);
        // The sections share one activity and run in a fixed order; the views they leave over the
        // content and the sessions they finish are state that later sections see.
        adAgent();
        feeInfo();
        plugins();
        sessionState();
        viewability();
    }

    private void adAgent() throws Exception {
        say("== ad agent");
        KSAgent agent = new KSAgent();
        say("init: " + agent.init(activity) + ", init finished: " + agent.isInitFinished());
        // Two sources with different app ids; the printed app id shows which one the SDK kept.
        agent.loadAdSource(new ADSourceParam("530400001"));
        agent.loadAdSource(new ADSourceParam("530400002"));
        say("ad SDK set up with appId " + KsAdSDK.getAppId() + " after two sources");
        KsLoadManager network = KsAdSDK.getLoadManager();

        // A null map gives the request no extra values. This param is reused, so each report shows
        // the latest writes on top of the earlier ones.
        ADParam splash = new ADParam(1, "7010001", null);
        agent.openSplash(splash);
        report("splash opened with nothing loaded", splash);
        network.putUpError(40001, "no ad for this position");
        agent.loadSplash(splash);
        report("splash load answered by an error", splash);
        // An ad with no viewer set, whose show is labelled as watched to the end.
        network.putUpAds(Arrays.asList(new KsSplashScreenAd()));
        agent.loadSplash(splash);
        report("splash load", splash);
        agent.openSplash(splash);
        // Counted before report, whose settle() is expected to let the show end and take the view
        // down.
        say("views over the activity while the splash shows: " + content.getChildCount());
        report("splash watched to the end", splash);
        say("views over the activity after it: " + content.getChildCount());
        KsSplashScreenAd clickedSplash = new KsSplashScreenAd();
        clickedSplash.setViewer(Viewer.CLICK);
        ADParam splash2 = new ADParam(2, "7010001", null);
        network.putUpAds(Arrays.asList(clickedSplash));
        agent.loadSplash(splash2);
        report("second splash load", splash2);
        agent.openSplash(splash2);
        report("second splash, clicked", splash2);

        say("-- interstitial");
        KsFullScreenVideoAd clicked = new KsFullScreenVideoAd();
        clicked.setViewer(Viewer.CLICK);
        KsFullScreenVideoAd failing = new KsFullScreenVideoAd();
        failing.setViewer(Viewer.FAIL_PLAYBACK);
        KsFullScreenVideoAd expired = new KsFullScreenVideoAd();
        expired.expire();
        // Three requests matched by index with the ads and labels below: a clicked show, a failed
        // playback and an expired ad.
        ADParam[] interstitials = {new ADParam(3, "7020001", null), new ADParam(4, "7020001", null), new ADParam(5, "7020001", null)};
        KsFullScreenVideoAd[] ads = {clicked, failing, expired};
        String[] shows = {"watched and clicked", "playback failed", "no longer enabled"};
        for (int i = 0; i < 3; i++) {
            // Each load gets the ad under test followed by a plain spare, so the output shows
            // which of the two the agent keeps.
            network.putUpAds(Arrays.asList(ads[i], new KsFullScreenVideoAd()));
            agent.loadIntersitial(interstitials[i]);
            report("interstitial " + interstitials[i].getId() + " load", interstitials[i]);
            agent.openIntersitial(interstitials[i]);
            report("interstitial " + interstitials[i].getId() + " open, " + shows[i], interstitials[i]);
        }
        network.putUpAds(Collections.emptyList());
        ADParam emptyInterstitial = new ADParam(6, "7020001", null);
        agent.loadIntersitial(emptyInterstitial);
        report("interstitial load answered by an empty list", emptyInterstitial);

        say("-- native message");
        // Pictures are written under the cache dir and handed over as file: URIs, so no network is
        // needed.
        File pictures = new File(activity.getCacheDir(), "pictures");
        String icon = picture(pictures, "icon.png", 48, 48);
        String big = picture(pictures, "big.png", 720, 426);
        // A URI for a file that is never written.
        String missing = new File(pictures, "missing.png").toURI().toString();
        // One map is shared by every message request. ADParam keeps the map it is given, so all
        // four requests see the same width 720, x 0 and y 300.
        Map<String, String> place = new HashMap<String, String>();
        place.put("width", "720");
        place.put("x", "0");
        place.put("y", "300");
        // Each row pairs a material type with its images; the group row lists a never-written
        // picture third, and the last row uses the bare type 7.
        Object[][] msgs = {
                {KsNativeAd.MATERIAL_VIDEO, Collections.<KsImage>emptyList()},
                {KsNativeAd.MATERIAL_SINGLE_IMAGE, Arrays.asList(new KsImage(big))},
                {KsNativeAd.MATERIAL_GROUP_IMAGE, Arrays.asList(new KsImage(big), new KsImage(icon), new KsImage(missing))},
                {7, Collections.<KsImage>emptyList()}};
        for (int i = 0; i < msgs.length; i++) {
            // Ids run from 10 to 13; the list cast below is unchecked because the rows are Object
            // arrays.
            ADParam msg = new ADParam(10 + i, "7030001", place);
            network.putUpAds(Arrays.asList(new KsNativeAd((Integer) msgs[i][0], "Game " + i, "Description " + i, icon,
                    (List<KsImage>) msgs[i][1])));
            agent.loadMsg(msg);
            report("msg of material type " + msgs[i][0] + " load", msg);
            agent.openMsg(msg);
            report("msg " + msg.getId() + " open", msg);
            // The newest child of content is taken as the message layout, and it is used only when
            // the open succeeded.
            View layout = content.getChildAt(content.getChildCount() - 1);
            if (msg.getOpenResult() == ADParam.OPEN_SUCCESS) {
                say("  msg layout: outer " + size(layout) + ", content " + size(find(layout, "rl_adContent"))
                        + ", desc " + size(find(layout, "tv_desc")) + ", image area " + size(find(layout, "rl_middle"))
                        + ", title row " + size(find(layout, "ll_tittle")) + ", button " + size(find(layout, "tv_action"))
                        + ", title \"" + ((TextView) find(layout, "tv_tittle")).getText() + "\", button text \""
                        + ((TextView) find(layout, "tv_action")).getText() + "\"");
                FrameLayout video = (FrameLayout) find(layout, "fl_videoView");
                // A LinearLayout in the frame is read as the group's row of three picture slots.
                if (video.getChildCount() > 0 && video.getChildAt(0) instanceof LinearLayout) {
                    LinearLayout group = (LinearLayout) video.getChildAt(0);
                    say("  group pictures shown: " + visible(group.getChildAt(0)) + ", " + visible(group.getChildAt(1))
                            + ", " + visible(group.getChildAt(2)));
                }
                // Clicks the title, then the close button, reporting after each so the click and
                // close lines print separately.
                find(layout, "tv_tittle").performClick();
                report("msg " + msg.getId() + " title clicked", msg);
                find(layout, "close").performClick();
                report("msg " + msg.getId() + " close button", msg);
                say("  views over the activity: " + content.getChildCount());
            }
        }

        say("-- reward video");
        // Watched to the end, closed early and failed playback, under ids 20 to 22.
        Viewer[] viewers = {Viewer.WATCH_TO_END, Viewer.CLOSE_EARLY, Viewer.FAIL_PLAYBACK};
        for (int i = 0; i < viewers.length; i++) {
            KsRewardVideoAd video = new KsRewardVideoAd();
            video.setViewer(viewers[i]);
            ADParam reward = new ADParam(20 + i, "7040001", null);
            network.putUpAds(Arrays.asList(video));
            agent.loadVideo(reward);
            report("video " + reward.getId() + " load", reward);
            agent.openVideo(reward);
            report("video " + reward.getId() + " viewer " + viewers[i], reward);
            // A second open without a new load shows whether the video can be shown again.
            agent.openVideo(reward);
            report("video " + reward.getId() + " opened again without a load", reward);
        }
    }

    private void feeInfo() throws Exception {
        say("== fee info");
        FeeInfoParser parser = new FeeInfoParser();
        // This first parser reads fee.xml before any file of that name has been written to the
        // app's private files.
        parser.loadXmlFile(activity, "fee.xml");
        say("appid " + parser.getAppId() + ", appkey " + parser.getAppKey() + ", company " + parser.getCompany()
                + ", tel " + parser.getTel() + ", value appid " + parser.getValue("appid"));
        say("items: " + parser.getFeeItemNumber() + ", all: " + items(parser.getFeeItemList()));
        // The result for id 9, like the item for id 2 at price 300 below, is printed as is rather
        // than through items(), which cannot take a null list.
        say("items of id 2: " + items(parser.getFeeItemList(2)) + ", of id 9: " + parser.getFeeItemList(9));
        say("item 1: " + items(Arrays.asList(parser.getFeeItem(1))) + ", item 2 at 200: "
                + items(Arrays.asList(parser.getFeeItem(2, 200))) + ", item 2 at 300: " + parser.getFeeItem(2, 300));
        say("fee XML read: " + parser.getFeeInfoString().length() + " characters");
        // Writes a two-item fee.xml into the app's private files under the same name; the second
        // item's price is not a number.
        try (OutputStream out = activity.openFileOutput("fee.xml", Context.MODE_PRIVATE)) {
            out.write(("<data><appid>300099</appid><feeinfo><ID>5</ID><price>1200</price></feeinfo>"
                    + "<feeinfo><ID>6</ID><price>bad</price></feeinfo></data>").getBytes("UTF-8"));
        }
        // A fresh parser loads the same name after that write; its output shows which file it read
        // and how it treats the bad price.
        FeeInfoParser downloaded = new FeeInfoParser();
        downloaded.loadXmlFile(activity, "fee.xml");
        say("downloaded copy (a bad price in its second item): appid " + downloaded.getAppId() + ", items "
                + items(downloaded.getFeeItemList()));
    }

    private void plugins() {
        say("== plugins");
        PluginManager plugins = PluginManager.getInstance();
        // The plugin manager gets the application before any activity call.
        plugins.applicationOnCreate(activity.getApplication());
        // Notifications are switched off through the shadow, so the activity create is expected to
        // raise the notification dialog.
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        plugins.activityOnCreate(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        say("notification dialog: \"" + shadowOf(dialog).getTitle() + "\" / \"" + shadowOf(dialog).getMessage() + "\"");
        // Pressing the positive button and settling lets the started intent be read back; its
        // action is printed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        say("its positive button opened: " + shadowOf(activity).getNextStartedActivity().getAction());
        // Clears the remembered dialog, so the check after the second create sees only a dialog
        // raised by that call.
        ShadowAlertDialog.reset();
        plugins.activityOnCreate(activity);
        say("second activity create shows a dialog: " + (ShadowAlertDialog.getLatestAlertDialog() != null));
        plugins.activityOnResume(activity);
        plugins.activityOnPause(activity);
        plugins.activityOnActivityResult(activity, 7, Activity.RESULT_OK, new Intent());
        // Tag, alias and badge calls go through the manager with sample values; the final line
        // prints what HostPlugin received.
        HashMap<String, String> tags = new HashMap<String, String>();
        tags.put("level", "12");
        plugins.addTag(tags);
        plugins.removeTag(tags);
        plugins.resetTag();
        plugins.addAlias("player-42", 1);
        plugins.setDisplayNotificationNumber(3);
        plugins.activityOnDestroy(activity);
        say("the one HostPlugin loaded (java.lang.String and the repeated name skipped) received: " + HostPlugin.received);
    }

    private void sessionState() throws Exception {
        say("== session state");
        // Three sessions, each with its own WebView; only the first two ids go into the start set,
        // so the third WebView shows the difference.
        WebView[] webViews = {new WebView(activity), new WebView(activity), new WebView(activity)};
        AdSession[] sessions = new AdSession[3];
        HashSet<String> firstTwo = new HashSet<String>();
        for (int i = 0; i < 3; i++) {
            sessions[i] = new AdSession(webViews[i]);
            sessions[i].start();
            if (i < 2) {
                firstTwo.add(sessions[i].getAdSessionId());
            }
        }
        // settle() after each batch runs pending main-thread work before the WebViews are read.
        TaskDispatcher dispatcher = new TaskDispatcher(new TaskQueue());
        JSONObject visible = new JSONObject().put("state", "visible").put("percent", 100);
        dispatcher.dispatchSessionStart(visible, firstTwo, 1000.0);
        // A copy built from the text has equal contents but is a different object, so the output
        // shows whether a repeat is judged by content.
        dispatcher.dispatchSessionStart(new JSONObject(visible.toString()), firstTwo, 2000.0);
        settle();
        printJavaScript(webViews, "start, then the same start again");
        // The same start is sent again after a no-op, with a later timestamp, to compare with the
        // repeat above.
        dispatcher.dispatchNoOp();
        dispatcher.dispatchSessionStart(visible, firstTwo, 3000.0);
        settle();
        printJavaScript(webViews, "no-op, then the same start");
        // The end goes only to the third session, which was never sent a start.
        dispatcher.dispatchSessionEnd(visible, new HashSet<String>(Arrays.asList(sessions[2].getAdSessionId())), 4000.0);
        settle();
        printJavaScript(webViews, "end of the third session");
        // Finishing removes each session from both SessionManager lists, so the viewability
        // section starts without these sessions.
        for (AdSession session : sessions) {
            session.finish();
        }
    }

    private void viewability() {
        say("== viewability");
        // The hidden ad view is VISIBLE itself and only its parent is INVISIBLE, so the printout
        // shows whether the tracker looks up the tree.
        FrameLayout hiddenParent = new FrameLayout(activity);
        hiddenParent.setVisibility(View.INVISIBLE);
        View shownAd = new View(activity);
        View hiddenAd = new View(activity);
        View friendly = new View(activity);
        View other = new View(activity);
        hiddenParent.addView(hiddenAd);
        // All four go straight into the content frame, with the hidden ad view inside its parent.
        for (View view : new View[]{shownAd, hiddenParent, friendly, other}) {
            content.addView(view);
        }
        // The window has focus for the first update; focus is taken away before the second.
        controller.windowFocusChanged(true);
        Map<String, String> names = new HashMap<String, String>();
        // shown and shownToo share one ad view and one friendly view, while viewless registers no
        // views at all.
        AdSession shown = session(names, "shown", shownAd, friendly);
        AdSession shownToo = session(names, "shownToo", shownAd, friendly);
        AdSession hidden = session(names, "hidden", hiddenAd, friendly);
        AdSession viewless = session(names, "viewless", null, null);
        ViewabilityTracker tracker = new ViewabilityTracker();
        tracker.updateViews();
        // names turns the tracker's session ids back into labels.
        say("tracked " + named(names, tracker.getTrackedSessionIds()) + ", untracked " + named(names, tracker.getUntrackedSessionIds()));
        say("view types: content " + tracker.getViewType(content) + ", ad view " + tracker.getViewType(shownAd)
                + ", other view " + tracker.getViewType(other));
        tracker.onObstructionDetected();
        say("after an obstruction: other view " + tracker.getViewType(other) + ", ad view " + tracker.getViewType(shownAd));
        // The ad view is asked for twice, to show whether removal clears its entry.
        say("session for the ad view: " + names.get(tracker.removeSessionForView(shownAd)) + ", then " + tracker.removeSessionForView(shownAd)
                + "; for the hidden ad view: " + tracker.removeSessionForView(hiddenAd));
        say("sessions of the friendly view: " + named(names, tracker.removeSessionIds(friendly)));
        // After reset and with focus gone, a second update shows what the tracker keeps without
        // window focus.
        tracker.reset();
        controller.windowFocusChanged(false);
        tracker.updateViews();
        say("without window focus: tracked " + named(names, tracker.getTrackedSessionIds()) + ", untracked "
                + named(names, tracker.getUntrackedSessionIds()));
        // As in sessionState, finishing empties SessionManager's lists of these sessions.
        for (AdSession session : new AdSession[]{shown, shownToo, hidden, viewless}) {
            session.finish();
        }
    }

    /**
     * The friendly view is added only together with an ad view, so a session without an ad view
     * has no views at all.
     */
    private AdSession session(Map<String, String> names, String name, View adView, View friendly) {
        AdSession session = new AdSession(new WebView(activity));
        if (adView != null) {
            session.registerAdView(adView);
            session.addFriendlyView(friendly);
        }
        session.start();
        names.put(session.getAdSessionId(), name);
        return session;
    }

    /**
     * An id missing from names prints as null.
     */
    private static List<String> named(Map<String, String> names, Iterable<String> ids) {
        List<String> result = new ArrayList<String>();
        for (String id : ids) {
            result.add(names.get(id));
        }
        return result;
    }

    /**
     * The last script each WebView evaluated is the last publish call its session's publisher
     * made.
     */
    private void printJavaScript(WebView[] webViews, String step) {
        for (int i = 0; i < webViews.length; i++) {
            say(step + ": WebView " + i + " last got " + shadowOf(webViews[i]).getLastEvaluatedJavascript());
        }
    }

    /**
     * settle() first lets SDK callbacks on the main thread update the param. The status and open
     * result then index name arrays laid out like ADParam's constants, 0 to 3 and 0 to 2.
     */
    private void report(String step, ADParam param) {
        settle();
        String[] statuses = {"none", "load success", "load fail", "closed"};
        String[] opens = {"none", "success", "fail"};
        say(step + ": status " + statuses[param.getStatus()] + ", open " + opens[param.getOpenResult()]
                + ", clicked " + param.isClicked());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ADManager");
        // Each statistics line prints under the step whose settle() produced it.
        for (; statisticsSeen < logs.size(); statisticsSeen++) {
            say("  statistics: " + logs.get(statisticsSeen).msg);
        }
    }

    private View find(View layout, String name) {
        return layout.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /**
     * Width and height print as raw numbers, so -1 means MATCH_PARENT and -2 means WRAP_CONTENT;
     * the top margin is added only for margin layout params.
     */
    private static String size(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        String margin = params instanceof ViewGroup.MarginLayoutParams
                ? " top " + ((ViewGroup.MarginLayoutParams) params).topMargin : "";
        return params.width + "x" + params.height + margin;
    }

    private static String visible(View view) {
        return view.getVisibility() == View.VISIBLE ? "yes" : "no";
    }

    /**
     * Each item prints as id/price/code/description; a null list or item would throw here.
     */
    private static String items(List<FeeInfoParser.FeeItem> items) {
        List<String> result = new ArrayList<String>();
        for (FeeInfoParser.FeeItem item : items) {
            result.add(item.getID() + "/" + item.getPrice() + "/" + item.getCode() + "/" + item.getDesc());
        }
        return result.toString();
    }

    private static String picture(File folder, String name, int width, int height) throws Exception {
        // mkdirs lets the first picture create the folder; later calls find it already there.
        folder.mkdirs();
        File file = new File(folder, name);
        // A new TYPE_INT_RGB image is all black, so only its size matters.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.toURI().toString();
    }

    /**
     * Output goes to standard output, where the run's transcript is read.
     */
    private static void say(String line) {
        System.out.println(line);
    }
}
