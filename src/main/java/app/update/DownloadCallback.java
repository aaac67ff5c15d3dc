/*
 * Handles the OkHttp result by streaming the response body into downloader.filePath on OkHttp's
 * worker thread. It then clears downloading, stops the progress timer, cancels the notification,
 * and posts either InstallApkRunnable or a failure runnable to the UI thread. Every exit path
 * resets downloading so that a new download can start.
 */
package app.update;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class DownloadCallback implements Callback {

    final ApkDownloader downloader;

    DownloadCallback(ApkDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        downloader.activity.runOnUiThread(new FailureToastAndCancelRunnable(this));
        e.printStackTrace();
        downloader.downloading = false;
    }

    @Override
    public void onResponse(Call call, Response response) throws FileNotFoundException {
        // On a non-2xx status or a missing body, the response is closed to release the connection
        // before the failure is reported.
        if (!response.isSuccessful() || response.body() == null || response.body().byteStream() == null) {
            response.close();
            downloader.activity.runOnUiThread(new FailureToastAndCancelRunnable(this));
            downloader.downloading = false;
            return;
        }
        int len;
        byte[] buffer = new byte[1024 * 1024];
        long readLen = 0;
        // The Content-Length value is used as the divisor for the progress percentage.
        long total = response.body().contentLength();
        try (InputStream in = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(downloader.filePath)) {
            downloader.startProgressTimer();
            long used = System.currentTimeMillis();
            while ((len = in.read(buffer)) != -1) {
                readLen += len;
                fos.write(buffer, 0, len);
                // For example, 3,145,728 bytes read of 10,485,760 gives 0.3 × 100 = 30.
                downloader.progress = (int) ((readLen * 1.0f / total) * 100);
            }
            Log.d(ApkDownloader.tag, "下载完成1");
            fos.flush();
            // The stream is closed here so the file is complete before installation; the later
            // automatic close has no further effect.
            fos.close();
            Log.d(ApkDownloader.tag, "下载完成2");
            downloader.stopProgressTimer();
            long current = System.currentTimeMillis();
            used = current - used;
            // used / 1000 is an integer number of seconds. For example, 2500 ms becomes 2, so a 4
            // MiB file logs 4,194,304 / 2 / 1024 = 2048 KB/s.
            float speed = ((float) total / (used / 1000)) / 1024;
            Log.d(ApkDownloader.tag, "used = " + used + " speed=" + speed + "KB/s total= " + ((float) total / 1024 / 1024) + "MB");
            downloader.downloading = false;
            downloader.cancelNotification();
            downloader.activity.runOnUiThread(new InstallApkRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
            downloader.downloading = false;
            downloader.stopProgressTimer();
            downloader.cancelNotification();
            downloader.activity.runOnUiThread(new FailureToastRunnable(this));
        }
    }

}
