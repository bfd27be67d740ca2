/*
 * Checks only the view's own flag, so a view under a hidden parent still counts as visible.
 */
package unnamed;

import android.view.View;

public class ViewUtils {
    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
