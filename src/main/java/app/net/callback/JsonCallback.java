/*
 * Callback interface whose single method receives a result as a JSONObject.
 */
package app.net.callback;

import org.json.JSONObject;

public interface JsonCallback {
    void onResult(JSONObject json);
}
