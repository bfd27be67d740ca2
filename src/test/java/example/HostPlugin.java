/*
 * Stands in as a plugin that the loader can find and create by class name. It records each
 * callback it receives, with its arguments, as one string in call order, so tests can compare the
 * whole sequence with an expected list.
 */
package example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.Plugin;

/**
 * The host app's own plugin, named in its assets/wbPHFiles: it notes every call it receives.
 */
public class HostPlugin extends Plugin {
    /**
     * Static, so every instance writes to the same list and entries outlive the instance; nothing
     * here clears it, so each test must clear it first. Entries join the call name and its
     * arguments with spaces, e.g. requestCode 7 and resultCode 1 give "onActivityResult 7 1".
     */
    public static final List<String> received = new ArrayList<String>();

    private void note(String call) {
        received.add(call);
    }

    @Override
    public boolean init(Application application) {
        note("init");
        // Returning true accepts the load; the tests expect a subclass that returns false to be
        // dropped by the manager.
        return true;
    }

    @Override
    public void setPackageName(String packageName) {
        note("setPackageName " + packageName);
    }

    @Override
    public void setDebugMode(boolean debug) {
        note("setDebugMode " + debug);
    }

    @Override
    public void applicationOnCreate(Application application) {
        note("applicationOnCreate");
    }

    @Override
    public void onCreate(Activity activity) {
        note("onCreate");
    }

    @Override
    public void onResume(Activity activity) {
        note("onResume");
    }

    @Override
    public void onPause(Activity activity) {
        note("onPause");
    }

    @Override
    public void onDestroy(Activity activity) {
        note("onDestroy");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        note("onActivityResult " + requestCode + " " + resultCode);
    }

    @Override
    public void addTag(HashMap<String, String> tags) {
        note("addTag " + tags);
    }

    @Override
    public void removeTag(HashMap<String, String> tags) {
        note("removeTag " + tags);
    }

    @Override
    public void resetTag() {
        note("resetTag");
    }

    @Override
    public void addAlias(String alias, int type) {
        note("addAlias " + alias + " " + type);
    }

    @Override
    public void setDisplayNotificationNumber(int number) {
        note("setDisplayNotificationNumber " + number);
    }
}
