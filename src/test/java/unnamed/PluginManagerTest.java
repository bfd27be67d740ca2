/*
 * Drives the PluginManager singleton through Robolectric and reads HostPlugin's shared record to
 * see which plugins it loaded and what it forwarded to them. Asset files can be swapped for a
 * temporary zip, so each test picks which config files the manager finds under wbPHFiles and
 * whether UPH.xml is present. Other tests set the app's CHANNEL meta-data and notification switch,
 * then check whether activityOnCreate shows a dialog that opens the notification settings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.provider.Settings;

import example.HostPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
    private final PluginManager manager = PluginManager.getInstance();
    private final Application application = RuntimeEnvironment.getApplication();

    /** A plugin that refuses to be loaded. */
    public static class RefusingPlugin extends HostPlugin {
        @Override
        public boolean init(Application application) {
            return false;
        }
    }

    @Before
    public void setUp() {
        // The record is static and survives between tests, so it is emptied before each one.
        HostPlugin.received.clear();
    }

    /** The application with these asset files in place of the host app's. */
    private Application withAssets(String... namesAndTexts) throws Exception {
        File apk = File.createTempFile("assets", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            // Arguments come in pairs, a path under assets/ and then its text; an odd count throws
            // on the missing text.
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry("assets/" + namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        // The zip is opened as an APK, so the AssetManager lists its assets/ entries as asset
        // files.
        final AssetManager assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
        return new Application() {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    private static String agent(String className) {
        return "<config><agentname>" + className + "</agentname></config>";
    }

    private static String uph(String packageName, String debug) {
        return "<config><PackageName>" + packageName + "</PackageName><Debug>" + debug + "</Debug></config>";
    }

    private Activity activityOnChannel(String channel, boolean notificationsEnabled) {
        Bundle metaData = new Bundle();
        metaData.putString("CHANNEL", channel);
        // The CHANNEL meta-data and notification switch are set before applicationOnCreate so the
        // manager sees them when it starts; the activity is built only afterwards.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                .applicationInfo.metaData = metaData;
        shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(notificationsEnabled);
        manager.applicationOnCreate(application);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loadsTheNamedPluginOnceHandsItTheConfigAndEveryCall() {
        // Uses the build's own assets, whose config names HostPlugin and gives package
        // com.example.host with Debug true, as the expected list shows.
        manager.applicationOnCreate(application);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.activityOnResume(activity);
        manager.activityOnPause(activity);
        manager.activityOnDestroy(activity);
        manager.activityOnActivityResult(activity, 7, 1, new Intent());
        HashMap<String, String> tags = new HashMap<String, String>(Collections.singletonMap("level", "3"));
        manager.addTag(tags);
        manager.removeTag(tags);
        manager.resetTag();
        manager.addAlias("player", 2);
        manager.setDisplayNotificationNumber(4);
        // init comes first, then the config values, then applicationOnCreate; building the
        // activity adds nothing because activityOnCreate is never called here.
        assertEquals(Arrays.asList("init", "setPackageName com.example.host", "setDebugMode true", "applicationOnCreate",
                "onResume", "onPause", "onDestroy", "onActivityResult 7 1", "addTag {level=3}", "removeTag {level=3}",
                "resetTag", "addAlias player 2", "setDisplayNotificationNumber 4"), HostPlugin.received);
    }

    @Test
    public void skipsNamesThatAreNoPluginMissingOrRefused() throws Exception {
        // Only e.xml should load: String is no Plugin, no.such.Plugin has no class, RefusingPlugin
        // returns false from init, and d.txt is skipped by its extension. With no UPH.xml, no
        // package name or debug flag is sent.
        manager.applicationOnCreate(withAssets("wbPHFiles/a.xml", agent("java.lang.String"),
                "wbPHFiles/b.xml", agent("no.such.Plugin"), "wbPHFiles/c.xml", agent(RefusingPlugin.class.getName()),
                "wbPHFiles/d.txt", agent("java.lang.Object"), "wbPHFiles/e.xml", agent(HostPlugin.class.getName())));
        assertEquals(Arrays.asList("init", "applicationOnCreate"), HostPlugin.received);
    }

    @Test
    public void handsOnTheDebugFlagOnlyForTrueAndNoConfigValueThatNamesAPlugin() throws Exception {
        String plugin = agent(HostPlugin.class.getName());
        // Each row holds PackageName, Debug, then the calls expected between init and
        // applicationOnCreate. Upper-case TRUE gives false, a Debug naming a plugin adds no second
        // plugin, and a PackageName naming a plugin is expected to leave both calls out.
        String[][] cases = {
                {"com.host", "TRUE", "setPackageName com.host", "setDebugMode false"},
                {"com.host", HostPlugin.class.getName(), "setPackageName com.host", "setDebugMode false"},
                {HostPlugin.class.getName(), "true"}};
        for (String[] uphCase : cases) {
            HostPlugin.received.clear();
            manager.applicationOnCreate(withAssets("wbPHFiles/a.xml", plugin, "UPH.xml", uph(uphCase[0], uphCase[1])));
            // Dropping the first and last entries, init and applicationOnCreate, leaves only the
            // config calls; the row's package name labels a failure.
            assertEquals(uphCase[0], Arrays.asList(uphCase).subList(2, uphCase.length),
                    HostPlugin.received.subList(1, HostPlugin.received.size() - 1));
        }
    }

    @Test
    public void checksNotificationsOnceAndTheDialogOpensTheirSettings() {
        Activity activity = activityOnChannel("huawei", false);
        manager.activityOnCreate(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The positive button starts the settings activity; idling the main looper runs anything
        // the click posted before the started intent is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(application.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Clearing the last dialog means a null below shows the second activityOnCreate made no
        // new one, so the check happens once.
        ShadowAlertDialog.reset();
        manager.activityOnCreate(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noNotificationCheckOnOppoOrVivoOrWhenNotificationsAreOn() {
        // Each row is a channel and whether notifications are on; oppo_store and vivo skip the
        // check even with notifications off.
        for (String[] channelCase : new String[][]{{"oppo_store", "false"}, {"vivo", "false"}, {"huawei", "true"}}) {
            Activity activity = activityOnChannel(channelCase[0], Boolean.parseBoolean(channelCase[1]));
            manager.activityOnCreate(activity);
            assertNull(channelCase[0], ShadowAlertDialog.getLatestAlertDialog());
        }
    }
}
