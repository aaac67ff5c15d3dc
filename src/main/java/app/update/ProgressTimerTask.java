/*
 * Runs every second on the Timer's thread. Through the main-looper handler, it copies the latest
 * progress into the shared notification builder and reposts it under the same id.
 */
package app.update;

import android.support.v4.app.NotificationManagerCompat;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

    final ApkDownloader downloader;

    ProgressTimerTask(ApkDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        downloader.handler.post(() -> {
            downloader.notificationBuilder.setProgress(100, downloader.progress, false);
            NotificationManagerCompat.from(downloader.activity).notify(downloader.notificationId, downloader.notificationBuilder.build());
        });
    }
}
