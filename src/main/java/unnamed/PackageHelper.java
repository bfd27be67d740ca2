/*
 * Checks whether the app may post notifications and, only when it may not, shows a dialog whose
 * positive button opens this app's system notification settings page.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class PackageHelper {
    /**
     * When the app's notifications are off, asks the user to turn them on in the app's
     * notification settings.
     */
    public static void checkNotification(final Activity activity) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification service there is nothing to check, so no dialog appears.
        if (manager == null || manager.areNotificationsEnabled()) {
            return;
        }
        // The Chinese texts say notifications are off and that turning them on lets the user get
        // event and reward messages; the buttons read "go turn on" and "cancel", and cancel only
        // dismisses.
        new AlertDialog.Builder(activity)
                .setTitle("通知已关闭")
                .setMessage("打开通知，才能及时收到活动和奖励消息。")
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
