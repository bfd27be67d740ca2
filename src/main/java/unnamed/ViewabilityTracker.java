/*
 * Sorts active ad sessions into tracked and untracked sets by whether their ad view is visible,
 * and keeps per-view lookups that a caller can drain. updateViews fills the stores from the
 * session manager, the remove methods take entries out per view, getViewType classifies a view,
 * and reset empties everything. State builds up across updateViews calls and is cleared only by
 * reset, including the obstruction flag set by onObstructionDetected.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class ViewabilityTracker {
    /**
     * Ad view to the ID of its session; the last session to claim a view wins.
     */
    private final HashMap<View, String> viewToSession = new HashMap<View, String>();
    /**
     * Any referenced view to the IDs of every session that references it; a session listing the
     * same view twice appears twice.
     */
    private final HashMap<View, ArrayList<String>> viewToSessions = new HashMap<View, ArrayList<String>>();
    /**
     * Every view on a fully visible path from an ad view up to its root.
     */
    private final HashSet<View> parentViews = new HashSet<View>();
    private final HashSet<String> trackedSessionIds = new HashSet<String>();
    private final HashSet<String> untrackedSessionIds = new HashSet<String>();
    private boolean obstructed;

    private void registerViews(AdSession adSession) {
        Iterator<ViewReference> it = adSession.getViewReferences().iterator();
        while (it.hasNext()) {
            View view = it.next().get();
            if (view != null) {
                addSessionToView(view, adSession);
            }
        }
    }

    // The view and every ancestor must be visible; the ancestors are remembered as parent views.
    private boolean isViewPathVisible(View view) {
        // Without window focus the path is rejected before any view on it is checked.
        if (!view.hasWindowFocus()) {
            return false;
        }
        HashSet<View> visited = new HashSet<View>();
        while (view != null) {
            if (!ViewUtils.isVisible(view)) {
                return false;
            }
            visited.add(view);
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        // Views are added only after the whole path passes, so a hidden ancestor leaves
        // parentViews unchanged.
        parentViews.addAll(visited);
        return true;
    }

    private void addSessionToView(View view, AdSession adSession) {
        ArrayList<String> sessionIds = this.viewToSessions.get(view);
        if (sessionIds == null) {
            sessionIds = new ArrayList<String>();
            this.viewToSessions.put(view, sessionIds);
        }
        sessionIds.add(adSession.getAdSessionId());
    }

    /**
     * Membership in parentViews takes precedence over the obstruction flag; otherwise the flag
     * chooses between the two remaining constants.
     */
    public com.iab.omid.library.mintegral.walking.c getViewType(View view) {
        return this.parentViews.contains(view) ? com.iab.omid.library.mintegral.walking.c.PARENT_VIEW
                : this.obstructed ? com.iab.omid.library.mintegral.walking.c.OBSTRUCTION_VIEW
                : com.iab.omid.library.mintegral.walking.c.UNDERLYING_VIEW;
    }

    /**
     * Returns the live sets, so a later reset also empties what a caller holds.
     */
    public HashSet<String> getTrackedSessionIds() {
        return this.trackedSessionIds;
    }

    public HashSet<String> getUntrackedSessionIds() {
        return this.untrackedSessionIds;
    }

    public String removeSessionForView(View view) {
        // Returns null when the map is empty or the view is unmapped; otherwise the entry is
        // removed, so each view is handed out once per update.
        if (this.viewToSession.size() == 0)
            return null;
        String sessionId = this.viewToSession.get(view);
        if (sessionId != null) {
            this.viewToSession.remove(view);
        }
        return sessionId;
    }

    /**
     * Removes the view's list and returns it sorted in place; IDs b then a come back as a, b.
     */
    public ArrayList<String> removeSessionIds(View view) {
        if (this.viewToSessions.size() == 0) {
            return null;
        }
        ArrayList<String> sessionIds = this.viewToSessions.get(view);
        if (sessionIds != null) {
            this.viewToSessions.remove(view);
            Collections.sort(sessionIds);
        }
        return sessionIds;
    }

    public void updateViews() {
        SessionManager sessionManager = SessionManager.getInstance();
        if (sessionManager != null) {
            Iterator<AdSession> it = sessionManager.getActiveSessions().iterator();
            while (it.hasNext()) {
                AdSession adSession = it.next();
                View view = adSession.getAdView();
                // Only sessions reporting active are sorted; one with no view or a hidden path is
                // marked untracked, and its referenced views are not registered.
                if (adSession.isActive()) {
                    if (view == null || !isViewPathVisible(view)) {
                        this.untrackedSessionIds.add(adSession.getAdSessionId());
                        continue;
                    }
                    this.trackedSessionIds.add(adSession.getAdSessionId());
                    this.viewToSession.put(view, adSession.getAdSessionId());
                    registerViews(adSession);
                }
            }
        }
    }

    public void reset() {
        this.viewToSession.clear();
        this.viewToSessions.clear();
        this.parentViews.clear();
        this.trackedSessionIds.clear();
        this.untrackedSessionIds.clear();
        this.obstructed = false;
    }

    public void onObstructionDetected() {
        this.obstructed = true;
    }

}
