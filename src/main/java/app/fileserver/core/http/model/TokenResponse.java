/*
 * An answer carrying one token string next to the status code.
 */
package app.fileserver.core.http.model;

public class TokenResponse extends ApiResult {
    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
