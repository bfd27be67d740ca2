/*
 * Clears the source's stored JSON in the background and returns null; onResult still runs, so the
 * listener is notified.
 */
package unnamed;

public class NoOpTask extends JsonAsyncTask {
    public NoOpTask(JsonSource jsonSource) {
        super(jsonSource);
    }

    protected String runTask(Object ... params) {
        this.jsonSource.setJsonData(null);
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.runTask(params);
    }
}
