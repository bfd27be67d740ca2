/*
 * Loads a fee-configuration XML, first from the app's internal storage and otherwise from the
 * bundled assets, and parses it into two stores that later lookups read. One is a map of top-level
 * tag names to their trimmed text, the other a list of FeeItem records built from each feeinfo
 * element. loadXmlFile must run before any getter returns data; until then the map and list are
 * empty and getFeeInfoString is null. Each call adds to the existing map and list rather than
 * replacing them, while the raw XML string is replaced. FeeItem is a plain holder of ID, price,
 * code, description and gift percentage.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.google.extra.Debug;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class FeeInfoParser {
    /**
     * Top-level tag name to trimmed text; a repeated tag keeps its last value.
     */
    HashMap<String, String> values;
    /**
     * Items in document order; items sharing an ID are all kept, which is why the ID lookup can
     * return a list.
     */
    List<FeeItem> feeItems;
    /**
     * Raw text of the last file that loaded, null until one does.
     */
    String feeInfoXml;
    public FeeInfoParser() {
        this.values = new HashMap<String, String>();
        this.feeItems = new ArrayList<FeeItem>();
        this.feeInfoXml = null;
    }

    public String getFeeInfoString() {
        return this.feeInfoXml;
    }

    // Prefers a downloaded copy in internal storage, falling back to the bundled asset.
    private String readFile(Context context, String fileName) {
        try {
            // openFileInput throws FileNotFoundException, an IOException, when no downloaded copy
            // exists, which sends control to the asset branch.
            FileInputStream fileInputStream = context.openFileInput(fileName);
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            fileInputStream.close();
            Debug.Log(fileName + " is loaded from download");
            // Bytes are decoded with the platform default charset.
            return new String(bytes);
        } catch (IOException e) {
            try {
                InputStream inputStream = context.getAssets().open(fileName);
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                inputStream.close();
                return new String(bytes);
            } catch (IOException e2) {
                e2.printStackTrace();
                // Null tells loadXmlFile to return at once, leaving all stored state untouched.
                return null;
            }
        }
    }

    /**
     * Walks pull-parser events in one outer loop; any exception, such as a non-numeric ID or
     * price, is logged and ends parsing, keeping whatever was already stored.
     */
    public void loadXmlFile(Context context, String fileName) {
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            String xml = this.readFile(context, fileName);
            if (xml == null) {
                return;
            }
            this.feeInfoXml = xml;
            xmlPullParser.setInput(new StringReader(xml));
            String parserName = null;
            String value = null;
            FeeItem feeItem = null;
            int state = xmlPullParser.getEventType();
            while (state != XmlPullParser.END_DOCUMENT) {
                if (state == XmlPullParser.START_TAG) {
                    String tagName = xmlPullParser.getName();
                    // The parser advances right after the tag name is read, so the branches below
                    // examine the event that follows the start tag.
                    state = xmlPullParser.next();
                    // The data wrapper is only stepped into; its children are handled by later
                    // passes of the outer loop.
                    if ("data".equals(tagName)) continue;
                    if ("feeinfo".equals(tagName)) {
                        feeItem = null;
                        // The inner loop consumes the whole feeinfo element; the item is created
                        // lazily on the first child that has text, so an element with no text
                        // children adds nothing.
                        for (; state != XmlPullParser.END_DOCUMENT; state = xmlPullParser.next()) {
                            if (state == XmlPullParser.START_TAG) {
                                parserName = xmlPullParser.getName();
                                // A child with no text event directly after its start tag is
                                // skipped and its field keeps its default.
                                if (xmlPullParser.next() != XmlPullParser.TEXT) continue;
                                String stringValue = xmlPullParser.getText();
                                if (stringValue == null) continue;
                                value = stringValue.trim();
                                if (feeItem == null) {
                                    feeItem = new FeeItem();
                                }
                                // Example: a feeinfo with ID 3, price 600 and code P3 yields an
                                // item with those values, an empty desc and gift percent 0; a
                                // repeated child overwrites the earlier value.
                                if ("ID".equals(parserName)) {
                                    feeItem.setID(Integer.parseInt(value));
                                    continue;
                                }
                                if ("price".equals(parserName)) {
                                    feeItem.setPrice(Integer.parseInt(value));
                                    continue;
                                }
                                if ("code".equals(parserName)) {
                                    feeItem.setCode(value);
                                    continue;
                                }
                                if ("desc".equals(parserName)) {
                                    feeItem.setDesc(value);
                                    continue;
                                }
                                // Unrecognized child names end up here and are ignored, though
                                // they have already caused the item to be created.
                                if (!"giftCoinPercent".equals(parserName)) continue;
                                feeItem.setGiftPercent(Float.parseFloat(value));
                            } else if (state == XmlPullParser.END_TAG && "feeinfo".equals(xmlPullParser.getName())) {
                                if (feeItem != null) {
                                    this.feeItems.add(feeItem);
                                }
                                // Breaking leaves the end tag as the current event; the outer else
                                // branch then advances past it.
                                break;
                            }
                        }
                    } else if (state == XmlPullParser.TEXT) {
                        String stringValue = xmlPullParser.getText();
                        if (stringValue == null) continue;
                        value = stringValue.trim();
                        this.values.put(tagName, value);
                    }
                } else {
                    // End tags, text and other events outside a handled start tag only advance the
                    // parser.
                    state = xmlPullParser.next();
                }
            }
        } catch (Exception exception) {
            Log.e("orion", exception.toString());
        }
    }

    /**
     * Lookups use exact, case-sensitive tag names, so getTel needs a tag written as Tel; each
     * getter returns null when the tag was absent or no file loaded.
     */
    public String getAppId() {
        return this.values.get("appid");
    }

    public String getAppKey() {
        return this.values.get("appkey");
    }

    public String getCompany() {
        return this.values.get("company");
    }

    public String getTel() {
        return this.values.get("Tel");
    }

    public String getValue(String key) {
        return this.values.get(key);
    }

    public List<FeeItem> getFeeItemList() {
        return this.feeItems;
    }

    /**
     * Returns every item with the given ID in document order, or null rather than an empty list
     * when none match.
     */
    public List<FeeItem> getFeeItemList(int id) {
        ArrayList<FeeItem> arrayList = null;
        Iterator<FeeItem> iterator = this.feeItems.iterator();
        while (true) {
            FeeItem feeItem;
            if (!iterator.hasNext()) return arrayList;
            if ((feeItem = iterator.next()) == null) continue;
            if (feeItem.getID() != id) continue;
            if (arrayList == null) {
                arrayList = new ArrayList<FeeItem>();
            }
            arrayList.add(feeItem);
        }
    }

    /**
     * Returns the first match only; an item whose feeinfo had no ID child keeps ID 0, so
     * getFeeItem(0) can match it.
     */
    public FeeItem getFeeItem(int id) {
        for (FeeItem feeItem : this.feeItems) {
            if (feeItem == null || feeItem.getID() != id) continue;
            return feeItem;
        }
        return null;
    }

    /**
     * Both ID and price must match, which picks one item among several that share an ID.
     */
    public FeeItem getFeeItem(int id, int price) {
        for (FeeItem feeItem : this.feeItems) {
            if (feeItem == null || feeItem.getID() != id || feeItem.getPrice() != price) continue;
            return feeItem;
        }
        return null;
    }

    public int getFeeItemNumber() {
        return this.feeItems.size();
    }

    public static class FeeItem {
        int id;
        int price;
        String code;
        String desc;
        float giftPercent;

        /**
         * Code and description start empty rather than null; ID and price start at 0.
         */
        public FeeItem() {
            this.code = "";
            this.desc = "";
            this.giftPercent = 0.0f;
        }

        public int getID() {
            return this.id;
        }

        public int getPrice() {
            return this.price;
        }

        public String getCode() {
            return this.code;
        }

        public String getDesc() {
            return this.desc;
        }

        public void setID(int id) {
            this.id = id;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setGiftPercent(float giftPercent) {
            this.giftPercent = giftPercent;
        }
    }

}
