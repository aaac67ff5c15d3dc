/*
 * Runs on the UI thread after a successful download. It turns the saved filePath into a URI
 * through getFileUri and passes it to installApk.
 */
package app.update;

import android.net.Uri;

import java.io.File;

class InstallApkRunnable implements Runnable {

    final DownloadCallback callback;

    InstallApkRunnable(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ApkDownloader downloader = callback.downloader;
        Uri uri = downloader.getFileUri(new File(downloader.filePath));
        downloader.installApk(uri);
    }
}
