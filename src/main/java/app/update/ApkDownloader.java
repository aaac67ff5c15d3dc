/*
 * Downloads an APK over HTTP into the external Downloads directory, shows a progress notification,
 * and opens the package installer when the download finishes. download checks the downloading flag
 * and the storage-write permission; if the permission is missing, StartDownloadOnGrant calls
 * download again once it is granted. It then clears the target file, posts the notification and
 * enqueues an OkHttp call handled by DownloadCallback. The callback writes the bytes and sets
 * progress on OkHttp's thread. A Timer-driven ProgressTimerTask posts notification updates through
 * the main-looper handler every second, so showNotification must run before the timer starts.
 */
package app.update;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.github.dfqin.grantor.PermissionsUtil;

import java.io.File;
import java.util.Timer;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ApkDownloader {

    Activity activity;

    private OkHttpClient httpClient;
    Handler handler;
    /**
     * Holds a percentage written by DownloadCallback and read by ProgressTimerTask.
     */
    int progress;

    static final String tag = "ApkDownloader";

    /**
     * All updates and cancellations use this one fixed id, so they replace the same notification.
     */
    int notificationId = 1234;
    NotificationCompat.Builder notificationBuilder;

    private Timer timer;

    String filePath;
    /**
     * Set before the request is enqueued so that repeated calls return early. DownloadCallback
     * clears it on each outcome.
     */
    boolean downloading;

    public ApkDownloader(Activity activity) {
        this.activity = activity;
        httpClient = new OkHttpClient();
        handler = new Handler(activity.getMainLooper());
    }

    Uri getFileUri(File file) {
        Log.d(tag, "authorities "+activity.getPackageName() + ".fileprovider");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        }
        return Uri.parse("file://" + file.getAbsolutePath());
    }

    void installApk(Uri uri) {
        if(uri!=null) {
            // 安装application
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setFlags replaces any existing flags, so it must come before addFlags. The read
            // grant lets the installer open the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.d(tag, "uri " + uri);
            // 匹配是哪种文件，并调用对应 的 打开方式；
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
        }
    }

    private void showNotification(String fileName) {
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(activity);
        // The channel id includes the current time, so each download registers its own channel on
        // O and later.
        String channelId = "ApkDownloader" + System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager systemService = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(channelId, "little_bt_download",
                    NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.enableVibration(false);
            systemService.createNotificationChannel(channel);
        }
        notificationBuilder = new NotificationCompat.Builder(activity, channelId);
        notificationBuilder
                .setContentTitle("正在下载" + fileName)
                .setSmallIcon(DrawableRes.ic_file_download_black_24dp)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationBuilder.setProgress(100, 0, false);
        managerCompat.notify(notificationId, notificationBuilder.build());
    }

    final void cancelNotification() {
        // Posting to the main-looper handler lets this be called from OkHttp's worker thread.
        handler.post(() -> {
            NotificationManagerCompat managerCompat = NotificationManagerCompat.from(activity);
            managerCompat.cancel(notificationId);
        });
    }


    final void startProgressTimer() {
        // Cancelling any earlier timer first means a restart never leaves two timers running.
        stopProgressTimer();
        timer = new Timer();
        // The task runs immediately and then every 1000 ms.
        timer.schedule(new ProgressTimerTask(this), 0, 1000);
    }

    final void stopProgressTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void download(String url, String fileName) {
        if (downloading) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.requestPermission(activity, new StartDownloadOnGrant(this, url, fileName),
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            return;
        }
        // The flag is set here, after the permission check, so a call that is waiting on
        // permission does not block the retry.
        downloading = true;
        Toast.makeText(activity, "开始下载", Toast.LENGTH_LONG).show();
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File file = new File(dir, fileName);
        if (file.exists()) {
            file.delete();
        }
        // DownloadCallback writes to filePath and InstallApkRunnable reads it, so it must be set
        // before the request is enqueued.
        filePath = file.getAbsolutePath();
        showNotification(fileName);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        httpClient.newCall(builder.build()).enqueue(new DownloadCallback(this));
    }

    public boolean isDownloading() {
        return downloading;
    }
}
