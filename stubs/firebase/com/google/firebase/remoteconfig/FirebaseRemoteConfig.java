// Stand-in for Firebase Remote Config: fetches the parameters published in remote_config.properties.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static Properties testValues;
    private Properties fetched;
    private final Properties active = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        // The settings tune fetch throttling, which reading the published file does not have.
    }

    /** For tests: publishes these values in place of remote_config.properties; null goes back to the file. */
    public static void publish(Properties values) {
        testValues = values;
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        if (testValues != null) {
            fetched = testValues;
            return Tasks.forResult(null);
        }
        Properties published = new Properties();
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream("remote_config.properties")) {
            published.load(in);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        fetched = published;
        return Tasks.forResult(null);
    }

    /** Makes the last fetched parameters visible; false when nothing new was fetched. */
    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    public String getString(String key) {
        return active.getProperty(key, "");
    }

    public long getLong(String key) {
        return Long.parseLong(active.getProperty(key, "0").trim());
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(active.getProperty(key, "false").trim());
    }
}
