/*
 * Compares JSON trees by structure. Objects match by key set and per-key value regardless of key
 * order, arrays by length and position, and other values by Objects.equals, recursing through any
 * nesting.
 */
package unnamed;

import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * True when both are null, or both hold the same keys with equal values; nested objects and
     * arrays are compared the same way.
     */
    public static boolean isEqual(JSONObject first, JSONObject second) {
        if (first == null || second == null) {
            return first == second;
        }
        // Equal lengths plus every key of the first being found in the second proves the key sets
        // match, so no pass over the second is needed. Example: {"a":1,"b":2} against {"a":1}
        // fails here at 2 against 1.
        if (first.length() != second.length()) {
            return false;
        }
        Iterator<String> keys = first.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!second.has(key) || !isEqualValue(first.opt(key), second.opt(key))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isEqualValue(Object first, Object second) {
        if (first instanceof JSONObject && second instanceof JSONObject) {
            return isEqual((JSONObject) first, (JSONObject) second);
        }
        if (first instanceof JSONArray && second instanceof JSONArray) {
            JSONArray firstArray = (JSONArray) first;
            JSONArray secondArray = (JSONArray) second;
            if (firstArray.length() != secondArray.length()) {
                return false;
            }
            for (int i = 0; i < firstArray.length(); i++) {
                if (!isEqualValue(firstArray.opt(i), secondArray.opt(i))) {
                    return false;
                }
            }
            return true;
        }
        // Boxed types count too: Integer 1 and Double 1.0 are not equal here.
        return Objects.equals(first, second);
    }
}
