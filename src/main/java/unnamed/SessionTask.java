/*
 * Holds what the session tasks share. The ID set is copied, so later changes to the caller's set
 * do not affect a queued task; the state JSON is kept by reference.
 */
package unnamed;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class SessionTask extends JsonAsyncTask {
    protected final HashSet<String> sessionIds;
    protected final JSONObject stateJson;
    protected final double timestamp;

    public SessionTask(JsonSource jsonSource, HashSet<String> sessionIds, JSONObject stateJson, double timestamp) {
        super(jsonSource);
        this.sessionIds = new HashSet<String>(sessionIds);
        this.stateJson = stateJson;
        this.timestamp = timestamp;
    }

}
