/*
 * Holds fixed request data (id, position code and extra string values) and three independent
 * outcomes the agent writes: a load/close status, an open result and a clicked flag. Each later
 * write overwrites the earlier one, so a reopen can turn OPEN_SUCCESS into OPEN_FAIL.
 */
package com.norneVio;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad request: the agent records in it what happened, and the host reads it back.
 */
public class ADParam {
    /**
     * ExampleHost's report indexes an array of names by these values, so they must stay 0 to 3 in
     * this order.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_LOAD_SUCCESS = 1;
    public static final int STATUS_LOAD_FAIL = 2;
    public static final int STATUS_CLOSED = 3;

    /**
     * Also used as array indexes by ExampleHost's report, as 0 to 2.
     */
    public static final int OPEN_NONE = 0;
    public static final int OPEN_SUCCESS = 1;
    public static final int OPEN_FAIL = 2;

    private final int id;
    private final String code;
    private final Map<String, String> values;
    private int status = STATUS_NONE;
    private int openResult = OPEN_NONE;
    private boolean clicked;

    public ADParam(int id, String code, Map<String, String> values) {
        this.id = id;
        this.code = code;
        // The given map is kept, not copied, so later changes by the caller show through. Null
        // becomes an empty map, so getValue never reads from a null map.
        this.values = values == null ? new HashMap<String, String>() : values;
    }

    public int getId() {
        return id;
    }

    /** The ad network's position id. */
    public String getCode() {
        return code;
    }

    /** The request's value under the key, or "" when it has none. */
    public String getValue(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public void setStatusLoadSuccess() {
        status = STATUS_LOAD_SUCCESS;
    }

    public void setStatusLoadFail() {
        status = STATUS_LOAD_FAIL;
    }

    public void setStatusClosed() {
        status = STATUS_CLOSED;
    }

    public void openSuccess() {
        openResult = OPEN_SUCCESS;
    }

    public void openFail() {
        openResult = OPEN_FAIL;
    }

    public void onClicked() {
        clicked = true;
    }

    public int getStatus() {
        return status;
    }

    public int getOpenResult() {
        return openResult;
    }

    public boolean isClicked() {
        return clicked;
    }
}
