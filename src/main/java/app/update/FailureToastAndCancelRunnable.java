/*
 * Runs on the UI thread after a failed request, showing a short failure toast and then removing
 * the download notification.
 */
package app.update;

import android.widget.Toast;

class FailureToastAndCancelRunnable implements Runnable {

    final DownloadCallback callback;

    FailureToastAndCancelRunnable(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.downloader.activity, "下载失败", Toast.LENGTH_SHORT).show();
        callback.downloader.cancelNotification();
    }
}
