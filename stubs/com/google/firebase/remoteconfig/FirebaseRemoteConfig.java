// Stand-in for Firebase Remote Config: nothing can be fetched, so keys give only the defaults.
package com.google.firebase.remoteconfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Every key gives the real API's default (false, "") unless it was set through setDefaults.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig sInstance;

    private volatile Map<String, Object> mDefaults = Collections.emptyMap();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    /**
     * Replaces any earlier defaults with a copy of the given map.
     */
    public void setDefaults(Map<String, Object> defaults) {
        mDefaults = defaults == null
                ? Collections.<String, Object>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(defaults));
    }

    public boolean getBoolean(String key) {
        Object value = mDefaults.get(key);
        // Only "true" counts here; Firebase also accepts 1, t, yes, y, on.
        return value != null && Boolean.parseBoolean(String.valueOf(value));
    }

    public String getString(String key) {
        Object value = mDefaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
