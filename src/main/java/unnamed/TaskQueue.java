/*
 * Runs queued tasks strictly one at a time. enqueue registers the queue as the task's listener,
 * and a task starts only when no task is current. When a task reports completion from onResult on
 * the main thread, the next pending task starts.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskQueue implements JsonAsyncTask.TaskListener {
    private final ArrayDeque<JsonAsyncTask> pendingTasks = new ArrayDeque<JsonAsyncTask>();
    private JsonAsyncTask currentTask = null;
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * A single worker thread, so at most one background step runs at once.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, this.workQueue);

    @Override
    public void onTaskFinished(JsonAsyncTask task) {
        this.currentTask = null;
        this.runNext();
    }

    private void runNext() {
        this.currentTask = pendingTasks.poll();
        if (this.currentTask != null) {
            this.currentTask.executeOn(this.executor);
        }
    }

    public void enqueue(JsonAsyncTask task) {
        task.setListener(this);
        pendingTasks.add(task);
        if (this.currentTask == null) {
            this.runNext();
        }
    }
}
