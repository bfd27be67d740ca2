/*
 * Hooks that PluginManager forwards to each loaded plugin, covering app and activity lifecycle,
 * tags, alias, notification number, debug mode and package name.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.HashMap;

/**
 * Subclasses are created by reflection through newInstance, so they need an accessible no-argument
 * constructor.
 */
public abstract class Plugin {
    public abstract void addAlias(String alias, int i);

    public abstract void addTag(HashMap<String, String> tags);

    public abstract void applicationOnCreate(Application application);

    /**
     * Returning false keeps the plugin out of the manager's list, so it receives no later calls.
     */
    public abstract boolean init(Application application);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    public abstract void onCreate(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void removeTag(HashMap<String, String> tags);

    public abstract void resetTag();

    public abstract void setDebugMode(boolean debug);

    public abstract void setDisplayNotificationNumber(int number);

    /**
     * Optional hook; the default ignores the name.
     */
    public void setPackageName(String app_package) {
    }

}
