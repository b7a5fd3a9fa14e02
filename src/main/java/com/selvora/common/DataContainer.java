/*
 * Keeps values of any type under string keys and reads them back cast to the caller's type.
 */
package com.selvora.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Values by key.
 */
public class DataContainer {

    private final Map<String, Object> data = new HashMap<>();

    public <T> void putData(String key, T value) {
        data.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(String key, T defaultValue) {
        // A key stored with null yields null, not the default; the cast is unchecked.
        return data.containsKey(key) ? (T) data.get(key) : defaultValue;
    }

    public void clear() {
        data.clear();
    }
}
