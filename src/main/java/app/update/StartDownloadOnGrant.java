/*
 * Permission callback that calls ApkDownloader.download again with the saved url and file name
 * once write access is granted. A denial does nothing, so no download starts.
 */
package app.update;

import com.github.dfqin.grantor.PermissionListener;

class StartDownloadOnGrant implements PermissionListener {

    final ApkDownloader downloader;
    final String url;
    final String fileName;

    StartDownloadOnGrant(ApkDownloader downloader, String url, String fileName) {
        this.downloader = downloader;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void permissionDenied(String[] strings) {

    }

    @Override
    public void permissionGranted(String[] strings) {
        downloader.download(this.url, this.fileName);
    }

}
