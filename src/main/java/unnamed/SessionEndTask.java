/*
 * Publishes an end state to the sessions the task was built for. The background step only turns
 * the state JSON into a string. On the main thread, onResult passes that string and the timestamp
 * to each matching session's state publisher, then tells the queue the task is done. Unlike the
 * start task, it neither compares against nor updates the shared stored JSON, so it always
 * publishes.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public class SessionEndTask extends SessionTask {
    public SessionEndTask(JsonAsyncTask.JsonSource jsonSource, HashSet<String> sessionIds, JSONObject stateJson, double timestamp) {
        super(jsonSource, sessionIds, stateJson, timestamp);
    }

    private void notifySessionsEnd(String result) {
        SessionManager sessionManager = SessionManager.getInstance();
        if (sessionManager != null) {
            // Sessions are matched by ID against the task's own copy of the ID set.
            Iterator<AdSession> it = sessionManager.getAllSessions().iterator();
            while (it.hasNext()) {
                AdSession adSession = it.next();
                if (!this.sessionIds.contains(adSession.getAdSessionId())) {
                    continue;
                }
                adSession.getAdSessionStatePublisher().publishEndState(result, this.timestamp);
            }
        }
    }

    protected String buildResult(Object ... params) {
        return this.stateJson.toString();
    }

    @Override
    protected void onResult(String result) {
        this.notifySessionsEnd(result);
        super.onResult(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.buildResult(params);
    }

    @Override
    protected void onPostExecute(Object object) {
        this.onResult((String) object);
    }
}
