/*
 * Holds a response's success flag, message, total, status code and JSON payload.
 */
package app.net.callback;

import core.model.BaseModel;

import org.json.JSONObject;

public class ApiResponse extends BaseModel {

    boolean success;
    String message;
    int total;
    int code;
    public JSONObject payload;
}
