package com.norneVio;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.libVigame.VigameLog;

import java.util.HashMap;

/**
 * Puts the agents' ad views over the host activity and reports their statistics.
 */
public class ADManager {
    private static final String TAG = "ADManager";
    /**
     * Made lazily on the first getInstance; every agent shares it.
     */
    private static ADManager instance;
    /**
     * At most one view per key; a key's view is the one last added.
     */
    private final HashMap<String, View> views = new HashMap<String, View>();
    private Activity activity;

    public static ADManager getInstance() {
        if (instance == null) {
            instance = new ADManager();
        }
        return instance;
    }

    /** The host hands its activity over once, before any ad is shown. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * One statistics event: type 0 load, 1 show, 2 click; result 1 success, 0 fail. The
     * statistics server is not part of this library, so the event is logged.
     */
    public void onADTJ(ADParam param, int type, int result) {
        // Tests cut this line at "type=", so the text from there on must stay "type=<n>
        // result=<n>".
        VigameLog.i(TAG, "ADTJ id=" + param.getId() + " code=" + param.getCode() + " type=" + type + " result=" + result);
    }

    /** Shows the view over the activity's content under the key, replacing what was there. */
    public void addView(String key, View view, FrameLayout.LayoutParams params) {
        // Dropping the key's old view first keeps it from staying on screen with nothing left to
        // remove it.
        closeAd(key);
        // Needs setActivity beforehand; a null activity throws here.
        activity.addContentView(view, params);
        views.put(key, view);
    }

    public void closeAd(String key) {
        // Removing from the map first makes a second close of the same key do nothing.
        View view = views.remove(key);
        // A view that is not attached has no ViewGroup parent and is only forgotten.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
