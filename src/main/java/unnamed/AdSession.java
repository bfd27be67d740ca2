/*
 * Adds itself to SessionManager's list of all sessions on creation, joins the active list on start
 * and leaves both lists on finish; a finished session cannot start again. State updates go out
 * through its publisher, and its views are held only weakly.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One ad's session: its ad view, the friendly views beside it, and the WebView its state goes to.
 */
public class AdSession {
    /**
     * A random UUID, so ids differ per session; ExampleHost maps them back to readable labels.
     */
    private final String adSessionId = UUID.randomUUID().toString();
    private final AdSessionStatePublisher statePublisher;
    private final List<ViewReference> viewReferences = new ArrayList<ViewReference>();
    private ViewReference adView;
    private boolean started;
    private boolean finished;

    public AdSession(WebView webView) {
        this.statePublisher = new AdSessionStatePublisher(webView);
        SessionManager.getInstance().allSessions.add(this);
    }

    public void registerAdView(View view) {
        // Replaces any earlier ad view; getAdView returns null if none was registered or once the
        // view has been collected.
        this.adView = new ViewReference(view);
    }

    public void addFriendlyView(View view) {
        this.viewReferences.add(new ViewReference(view));
    }

    public void start() {
        // Keeps the session from entering activeSessions twice and keeps a finished session from
        // coming back.
        if (!started && !finished) {
            started = true;
            SessionManager.getInstance().activeSessions.add(this);
        }
    }

    public void finish() {
        finished = true;
        SessionManager.getInstance().allSessions.remove(this);
        SessionManager.getInstance().activeSessions.remove(this);
    }

    public boolean isActive() {
        return started && !finished;
    }

    public String getAdSessionId() {
        return adSessionId;
    }

    public AdSessionStatePublisher getAdSessionStatePublisher() {
        return statePublisher;
    }

    public View getAdView() {
        return adView == null ? null : adView.get();
    }

    public List<ViewReference> getViewReferences() {
        // The live list, not a copy, so callers also see friendly views added later.
        return viewReferences;
    }
}
