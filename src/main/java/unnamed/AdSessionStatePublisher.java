package unnamed;

import android.webkit.WebView;

/**
 * Publishes a session's state to its ad WebView as a JavaScript call.
 */
public class AdSessionStatePublisher {
    private final WebView webView;

    public AdSessionStatePublisher(WebView webView) {
        this.webView = webView;
    }

    public void publishStartState(String state, double timestamp) {
        callJavaScript("publishStartState", state, timestamp);
    }

    public void publishEndState(String state, double timestamp) {
        callJavaScript("publishEndState", state, timestamp);
    }

    // The state is JSON, so it stands in the call as an object literal.
    private void callJavaScript(String method, String state, double timestamp) {
        // With state {"a":1} and 1000.0 this runs
        // adSessionState.publishStartState({"a":1},1000.0); the double prints as Java writes it,
        // 1000.0 and not 1000.
        webView.evaluateJavascript("adSessionState." + method + "(" + state + "," + timestamp + ")", null);
    }
}
