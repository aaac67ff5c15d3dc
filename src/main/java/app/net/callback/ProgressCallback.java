/*
 * Callback interface that reports progress as an int code and a long total.
 */
package app.net.callback;

public interface ProgressCallback {
    void onProgress(int code, long total);
}
