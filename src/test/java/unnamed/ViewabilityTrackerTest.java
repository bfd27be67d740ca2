/*
 * Checks ViewabilityTracker against real view trees built by Robolectric. Each test creates
 * AdSessions on views of one activity, calls updateViews, then reads which session ids are tracked
 * or untracked and what type each view gets. setUp builds a focused activity with three sibling
 * views, the session helper registers and optionally starts sessions, and finishSessions ends
 * every session the SessionManager still holds so none carries into the next test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.iab.omid.library.mintegral.walking.c;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewabilityTrackerTest {
    private final ViewabilityTracker tracker = new ViewabilityTracker();
    private ActivityController<Activity> controller;
    private ViewGroup content;
    private View adView;
    private View friendlyView;
    private View otherView;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        // Focus is given up front because aWindowWithoutFocusLeavesTheSessionUntracked shows a
        // session in an unfocused window is left untracked.
        controller.windowFocusChanged(true);
        content = controller.get().findViewById(android.R.id.content);
        adView = addView(content);
        friendlyView = addView(content);
        otherView = addView(content);
    }

    @After
    public void finishSessions() {
        // The session list is copied before looping, so iteration does not depend on whether
        // finish changes the manager's own collection.
        for (AdSession session : new ArrayList<AdSession>(SessionManager.getInstance().getAllSessions())) {
            session.finish();
        }
    }

    private View addView(ViewGroup parent) {
        View view = new View(controller.get());
        parent.addView(view);
        return view;
    }

    /**
     * A null adView yields a session with no views at all, and start false yields one never
     * started; each session with an ad view also gets friendlyView as a friendly view.
     */
    private AdSession session(View adView, boolean start) {
        AdSession session = new AdSession(new WebView(controller.get()));
        if (adView != null) {
            session.registerAdView(adView);
            session.addFriendlyView(friendlyView);
        }
        if (start) {
            session.start();
        }
        return session;
    }

    @Test
    public void sortsSessionsByTheirAdViewAndMapsTheirViews() {
        AdSession first = session(adView, true);
        AdSession second = session(adView, true);
        tracker.updateViews();
        assertEquals(new HashSet<String>(Arrays.asList(first.getAdSessionId(), second.getAdSessionId())), tracker.getTrackedSessionIds());
        assertTrue(tracker.getUntrackedSessionIds().isEmpty());
        assertEquals(c.PARENT_VIEW, tracker.getViewType(content));
        assertEquals(c.UNDERLYING_VIEW, tracker.getViewType(otherView));
        // Both sessions share adView; the later one, second, is the one returned, and the view is
        // then unmapped, so a second removal gives null.
        assertEquals(second.getAdSessionId(), tracker.removeSessionForView(adView));
        assertNull(tracker.removeSessionForView(adView));
        List<String> sorted = new ArrayList<String>(Arrays.asList(first.getAdSessionId(), second.getAdSessionId()));
        Collections.sort(sorted);
        // friendlyView belongs to both sessions, and the ids come back in sorted order, so the
        // expected list is sorted to match.
        assertEquals(sorted, tracker.removeSessionIds(friendlyView));
        tracker.reset();
        assertTrue(tracker.getTrackedSessionIds().isEmpty());
        assertEquals(c.UNDERLYING_VIEW, tracker.getViewType(content));
    }

    @Test
    public void hiddenAncestorsViewlessAndInactiveSessionsAreNotTracked() {
        FrameLayout hiddenParent = new FrameLayout(controller.get());
        content.addView(hiddenParent);
        AdSession hidden = session(addView(hiddenParent), true);
        hiddenParent.setVisibility(View.GONE);
        AdSession viewless = session(null, true);
        // The unstarted session and the finished one below are expected in neither set, while
        // hidden and viewless count as untracked.
        session(adView, false);
        AdSession finished = session(adView, true);
        finished.finish();
        tracker.updateViews();
        assertTrue(tracker.getTrackedSessionIds().isEmpty());
        assertEquals(new HashSet<String>(Arrays.asList(hidden.getAdSessionId(), viewless.getAdSessionId())), tracker.getUntrackedSessionIds());
        assertEquals(c.UNDERLYING_VIEW, tracker.getViewType(content));
        assertNull(tracker.removeSessionIds(friendlyView));
    }

    @Test
    public void aWindowWithoutFocusLeavesTheSessionUntracked() {
        AdSession session = session(adView, true);
        // Losing focus after the session starts is enough to move it to the untracked set.
        controller.windowFocusChanged(false);
        tracker.updateViews();
        assertEquals(Collections.singleton(session.getAdSessionId()), tracker.getUntrackedSessionIds());
    }

    @Test
    public void parentViewsComeBeforeObstructions() {
        session(adView, true);
        tracker.updateViews();
        // adView keeps its earlier type after the obstruction pass, while otherView, added after
        // it in the same parent, changes type.
        tracker.onObstructionDetected();
        assertEquals(c.PARENT_VIEW, tracker.getViewType(adView));
        assertEquals(c.OBSTRUCTION_VIEW, tracker.getViewType(otherView));
    }
}
