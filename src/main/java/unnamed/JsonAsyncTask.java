/*
 * Base for background tasks that share one JSON source and report completion to a single listener.
 * A subclass's doInBackground returns a String, onPostExecute casts it and calls onResult on the
 * main thread, and onResult tells the listener, which is how TaskQueue knows to start its next
 * task.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class JsonAsyncTask extends AsyncTask {
    protected final JsonSource jsonSource;
    private TaskListener listener;

    public JsonAsyncTask(JsonSource jsonSource) {
        this.jsonSource = jsonSource;
    }

    public void setListener(TaskListener taskListener) {
        this.listener = taskListener;
    }

    /**
     * Overrides must call super, or the listener is never told the task finished.
     */
    protected void onResult(String result) {
        if (this.listener != null) {
            this.listener.onTaskFinished(this);
        }
    }

    public void executeOn(ThreadPoolExecutor threadPoolExecutor) {
        executeOnExecutor(threadPoolExecutor);
    }

    @Override
    protected void onPostExecute(Object object) {
        this.onResult((String) object);
    }

    public interface JsonSource {

        JSONObject getJsonData();

        void setJsonData(JSONObject json);
    }

    public interface TaskListener {
        void onTaskFinished(JsonAsyncTask task);
    }
}
