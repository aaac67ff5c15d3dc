/*
 * Status fields for the answer types that extend it: an integer code and a message.
 */
package app.fileserver.core.http.model;

public class ApiResult {
    private int code;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
