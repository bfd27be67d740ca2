/*
 * Finds plugin classes named in bundled XML files, creates and initializes them, and forwards
 * application, activity and tagging calls to every plugin that initialized. Startup runs through
 * applicationOnCreate, which stores the application and calls init. init reads the class names,
 * builds the plugin list from them, then pushes a package name and debug flag from a separate
 * config file, and each step depends on the one before it. Until init has run the list is empty,
 * so every forwarding method does nothing. The first activity creation also runs a one-time
 * notification check.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.extra.platform.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class PluginManager {
    /**
     * Static, so shared by all instances; refilled by each loadPluginNames and read again by
     * loadPackageConfig to filter config values.
     */
    private static final List<String> pluginClassNames = new ArrayList<String>();
    private static PluginManager instance;
    boolean initialized;
    Application application = null;
    Activity activity = null;
    private List<Plugin> plugins = new ArrayList<Plugin>();

    public PluginManager() {
        initialized = false;
    }

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getActivity() {
        return activity;
    }

    public void applicationAttachBaseContext(Application application, Context context) {
        this.application = application;
    }

    public void applicationOnCreate(Application application) {
        // The application must be stored before init, since loadPluginNames returns early on null
        // and loadPackageConfig reads assets through it.
        this.application = application;
        init();
        for (Plugin plugin : plugins) {
            plugin.applicationOnCreate(this.application);
        }
    }

    public void activityOnCreate(Activity activity) {
        this.activity = activity;
        for (Plugin plugin : plugins) {
            plugin.onCreate(activity);
        }
        String channel = Utils.getChannel();
        SharedPreferences sharedPreferences = activity.getSharedPreferences("PHData", Context.MODE_PRIVATE);
        // The notification check runs only once, and not on oppo or vivo channels.
        if (sharedPreferences.getInt("checkedNotification", 0) != 0 || plugins.size() <= 0 || channel.contains("oppo") || channel.contains("vivo")) {
            return;
        }
        // commit writes the flag synchronously before the check runs, so the check is not repeated
        // on later launches even if it throws.
        sharedPreferences.edit().putInt("checkedNotification", 1).commit();
        PackageHelper.checkNotification(activity);
    }

    public void activityOnResume(Activity activity) {
        for (Plugin plugin : plugins) {
            plugin.onResume(activity);
        }
    }

    public void activityOnPause(Activity activity) {
        for (Plugin plugin : plugins) {
            plugin.onPause(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (Plugin plugin : plugins) {
            plugin.onDestroy(activity);
        }
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        for (Plugin plugin : plugins) {
            plugin.onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    /**
     * Each call rebuilds the name and plugin lists from scratch, so a second call creates fresh
     * plugin objects.
     */
    public void init() {
        loadPluginNames();
        loadPlugins();
        loadPackageConfig();
    }

    // Reads the plugin class names from the "agentname" tag of each XML file in assets/wbPHFiles.
    private void loadPluginNames() {
        pluginClassNames.clear();
        if (application == null) {
            return;
        }
        try {
            String[] asset_file_names = application.getAssets().list("wbPHFiles");
            if (asset_file_names == null || asset_file_names.length <= 0) {
                return;
            }
            for (String fileName : asset_file_names) {
                if (fileName.endsWith(".xml")) {
                    Element root;
                    // A file that can't be read or parsed is skipped; the other files still count.
                    try (InputStream stream = application.getAssets().open("wbPHFiles/" + fileName)) {
                        // A ParserConfigurationException is not caught here; it ends the whole
                        // scan at the outer catch, keeping the names already found.
                        root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
                    } catch (IOException | SAXException e) {
                        e.printStackTrace();
                        continue;
                    }
                    if (root == null) continue;
                    // Only the first agentname element counts, and its full, untrimmed text is
                    // used as the class name; duplicates are skipped, so the order follows the
                    // asset listing.
                    Element agentNode = (Element) root.getElementsByTagName("agentname").item(0);
                    if (agentNode == null) continue;
                    if (PluginManager.pluginClassNames.contains(agentNode.getTextContent()))
                        continue;
                    PluginManager.pluginClassNames.add(agentNode.getTextContent());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates plugins in name order. A class that cannot be loaded or instantiated, is not a
     * Plugin, or whose init returns false is left out, and any exception is swallowed so the
     * remaining names still load.
     */
    private void loadPlugins() {
        plugins.clear();
        for (String className : PluginManager.pluginClassNames) {
            if (className == null) continue;
            ClassLoader classLoader = this.getClass().getClassLoader();
            try {
                Class<?> loadedClass = classLoader.loadClass(className);
                if (!Plugin.class.isAssignableFrom(loadedClass))
                    continue;
                Plugin plugin = (Plugin) loadedClass.newInstance();
                if (!plugin.init(application))
                    continue;
                plugins.add(plugin);
            } catch (Exception e) {
            }
        }
    }

    /**
     * This and the forwarding methods below call the plugins in load order with the same
     * arguments.
     */
    public void setDisplayNotificationNumber(int number) {
        for (Plugin plugin : plugins) {
            plugin.setDisplayNotificationNumber(number);
        }
    }

    public void addTag(HashMap<String, String> tags) {
        for (Plugin plugin : plugins) {
            plugin.addTag(tags);
        }
    }

    public void removeTag(HashMap<String, String> tags) {
        for (Plugin plugin : plugins) {
            plugin.removeTag(tags);
        }
    }

    public void resetTag() {
        for (Plugin plugin : plugins) {
            plugin.resetTag();
        }
    }

    public void addAlias(String alias, int i) {
        for (Plugin plugin : plugins) {
            plugin.addAlias(alias, i);
        }
    }

    /**
     * Reads the first PackageName and Debug elements from UPH.xml in assets; a value equal to a
     * known plugin class name is ignored.
     */
    void loadPackageConfig() {
        String app_package = "";
        Boolean debug = false;
        // A read or parse error is logged and leaves the defaults, an empty package name and debug
        // off.
        try (InputStream file = application.getAssets().open("UPH.xml")) {
            DocumentBuilderFactory document_builder_factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = document_builder_factory.newDocumentBuilder();
            Document root = builder.parse(file);
            Element element = root.getDocumentElement();
            if (element != null) {
                Element package_node = (Element) element.getElementsByTagName("PackageName").item(0);
                if (package_node != null) {
                    if (!pluginClassNames.contains(package_node.getTextContent())) {
                        app_package = package_node.getTextContent();
                    }
                }
                Element debug_node = (Element) element.getElementsByTagName("Debug").item(0);
                if (debug_node != null) {
                    String val = debug_node.getTextContent();
                    if (!pluginClassNames.contains(val)) {
                        // Only the exact text true enables debug; True or a value with surrounding
                        // spaces gives false.
                        if (val.equals("true")) {
                            debug = true;
                        } else {
                            debug = false;
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        // Without a package name neither value is pushed, so a Debug setting on its own has no
        // effect.
        if (app_package.length() == 0) {
            return;
        }
        for (Plugin plugin : plugins) {
            plugin.setPackageName(app_package);
            plugin.setDebugMode(debug);
        }
    }
}
