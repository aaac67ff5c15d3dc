package app.update;

import com.github.dfqin.grantor.c_2;

class StartDownloadOnGrant implements c_2 {

    final ApkDownloader downloader;
    final String url;
    final String fileName;

    StartDownloadOnGrant(ApkDownloader downloader, String url, String fileName) {
        this.downloader = downloader;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void a(String[] strings) {

    }

    @Override
    public void b(String[] strings) {
        downloader.download(this.url, this.fileName);
    }

}
