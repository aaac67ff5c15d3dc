/*
 * Holds one static JSON config. getString returns def when no config is set or the key is missing.
 */
package app.update;

import org.json.JSONObject;

public class RemoteConfig {

    private static JSONObject config;

    public static String getString(String key, String def) {
        if (config != null) {
            return config.optString(key, def);
        } else {
            return def;
        }
    }

    public static void setConfig(JSONObject config) {
        RemoteConfig.config = config;
    }


}
