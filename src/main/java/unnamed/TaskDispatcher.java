/*
 * Creates session and no-op tasks and puts them on one TaskQueue, passing itself as the tasks'
 * JSON source. The json field therefore holds the last state a start task stored, which later
 * start tasks compare against and a no-op task clears.
 */
package unnamed;

import androidx.annotation.VisibleForTesting;

import java.util.HashSet;

import org.json.JSONObject;

public class TaskDispatcher implements JsonAsyncTask.JsonSource {
    private final TaskQueue taskQueue;
    private JSONObject json;

    public TaskDispatcher(TaskQueue taskQueue) {
        this.taskQueue = taskQueue;
    }

    public void dispatchNoOp() {
        this.taskQueue.enqueue(new NoOpTask(this));
    }

    @Override
    @VisibleForTesting
    public JSONObject getJsonData() {
        return this.json;
    }

    @Override
    @VisibleForTesting
    public void setJsonData(JSONObject json) {
        this.json = json;
    }

    /**
     * The task constructors take the IDs before the state, the reverse of these methods' order.
     */
    public void dispatchSessionEnd(JSONObject state, HashSet<String> sessionIds, double timestamp) {
        this.taskQueue.enqueue(new SessionEndTask(this, sessionIds, state, timestamp));
    }

    public void dispatchSessionStart(JSONObject state, HashSet<String> sessionIds, double timestamp) {
        this.taskQueue.enqueue(new SessionStartTask(this, sessionIds, state, timestamp));
    }

}
