/*
 * Checks what TaskDispatcher publishes into ad session WebViews. setUp starts three sessions and
 * lists only the first two IDs, and each test reads a WebView's last evaluated JavaScript after
 * settle lets the dispatcher's background work reach the main thread. The expected calls are built
 * with the same state helper, so the JSON text matches.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static support.MainThread.settle;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskDispatcherTest {
    private final WebView[] webViews = new WebView[3];
    private final HashSet<String> firstTwo = new HashSet<String>();
    private final TaskDispatcher dispatcher = new TaskDispatcher(new TaskQueue());

    @Before
    public void setUp() {
        for (int i = 0; i < webViews.length; i++) {
            webViews[i] = new WebView(RuntimeEnvironment.getApplication());
            // The third session is started but never listed, so its WebView should get no script.
            AdSession session = new AdSession(webViews[i]);
            session.start();
            if (i < 2) {
                firstTwo.add(session.getAdSessionId());
            }
        }
    }

    @After
    public void finishSessions() {
        // Sessions are held by the SessionManager singleton, so each is finished after a test; the
        // loop walks a copy of the collection.
        for (AdSession session : new ArrayList<AdSession>(SessionManager.getInstance().getAllSessions())) {
            session.finish();
        }
    }

    private String javaScript(int webView) {
        return shadowOf(webViews[webView]).getLastEvaluatedJavascript();
    }

    private static JSONObject state(int percent) throws Exception {
        return new JSONObject().put("state", "visible").put("area", new JSONObject().put("percent", percent))
                .put("reasons", new JSONArray().put("clip"));
    }

    @Test
    public void startPublishesToTheListedSessionsAndEndAlwaysPublishesInOrder() throws Exception {
        dispatcher.dispatchSessionStart(state(100), firstTwo, 1.0);
        settle();
        String start = "adSessionState.publishStartState(" + state(100) + ",1.0)";
        assertEquals(start, javaScript(0));
        assertEquals(start, javaScript(1));
        assertNull(javaScript(2));
        // Two ends with equal state both publish; the last script carries 3.0, so the second ran
        // after the first.
        dispatcher.dispatchSessionEnd(state(100), firstTwo, 2.0);
        dispatcher.dispatchSessionEnd(state(100), firstTwo, 3.0);
        settle();
        assertEquals("adSessionState.publishEndState(" + state(100) + ",3.0)", javaScript(0));
    }

    @Test
    public void aStartEqualToTheLastPublishesNothingUntilANoOpOrAChange() throws Exception {
        dispatcher.dispatchSessionStart(state(100), firstTwo, 1.0);
        // Same state as the last start, so nothing new is published and the 1.0 script stays last.
        dispatcher.dispatchSessionStart(state(100), firstTwo, 2.0);
        settle();
        assertEquals("adSessionState.publishStartState(" + state(100) + ",1.0)", javaScript(0));
        // After a no-op the same state publishes again at 3.0, and a changed percent publishes at
        // 4.0.
        dispatcher.dispatchNoOp();
        dispatcher.dispatchSessionStart(state(100), firstTwo, 3.0);
        settle();
        assertEquals("adSessionState.publishStartState(" + state(100) + ",3.0)", javaScript(0));
        dispatcher.dispatchSessionStart(state(50), firstTwo, 4.0);
        settle();
        assertEquals("adSessionState.publishStartState(" + state(50) + ",4.0)", javaScript(0));
    }
}
