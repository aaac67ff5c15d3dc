/*
 * Shows only a short failure toast on the UI thread, for paths where the notification is already
 * cancelled.
 */
package app.update;

import android.widget.Toast;

class FailureToastRunnable implements Runnable {

    final DownloadCallback callback;

    FailureToastRunnable(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.downloader.activity, "下载失败", Toast.LENGTH_SHORT).show();
    }
}
