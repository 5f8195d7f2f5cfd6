/*
 * Stand-in for Unity Ads metadata, an ad service that is not served here: values set on one
 * instance are stored for the process when it is committed.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private static final Map<String, Object> committedValues = new HashMap<>();

    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        committedValues.putAll(values);
    }
}
