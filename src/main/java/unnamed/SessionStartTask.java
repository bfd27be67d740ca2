/*
 * Publishes a start state to the sessions the task was built for, but only when that state differs
 * from the one stored in the shared JSON source. The background step compares the two, stores the
 * new state and returns its string, or returns null when nothing changed. onResult then publishes
 * to each matching session only for a non-empty result. Because NoOpTask clears the stored JSON, a
 * start task queued after it always publishes.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public class SessionStartTask extends SessionTask {
    public SessionStartTask(JsonAsyncTask.JsonSource jsonSource, HashSet<String> sessionIds, JSONObject stateJson, double timestamp) {
        super(jsonSource, sessionIds, stateJson, timestamp);
    }

    private void notifySessionsStart(String result) {
        SessionManager sessionManager = SessionManager.getInstance();
        if (sessionManager != null) {
            Iterator<AdSession> it = sessionManager.getAllSessions().iterator();
            while (it.hasNext()) {
                AdSession adSession = it.next();
                if (!this.sessionIds.contains(adSession.getAdSessionId())) {
                    continue;
                }
                adSession.getAdSessionStatePublisher().publishStartState(result, this.timestamp);
            }
        }
    }

    // Returns null when the state has not changed since the last run.
    protected String storeChangedState(Object ... params) {
        if (JsonUtils.isEqual(this.stateJson, this.jsonSource.getJsonData())) {
            return null;
        }
        // Storing the state before publishing makes a later identical state a no-op; because the
        // queue runs one task at a time, only one task reads or writes the stored value at once.
        this.jsonSource.setJsonData(this.stateJson);
        return this.stateJson.toString();
    }

    @Override
    protected void onResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            this.notifySessionsStart(result);
        }
        // super is called even when nothing was published, so the queue still moves on.
        super.onResult(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.storeChangedState(params);
    }

    @Override
    protected void onPostExecute(Object object) {
        this.onResult((String) object);
    }
}
