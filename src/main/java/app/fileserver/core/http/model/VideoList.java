/*
 * An answer giving a folder path and the videos found there; a folder with no videos gives
 * "videos":[].
 */
package app.fileserver.core.http.model;

import java.util.List;

public class VideoList extends ApiResult {
    private String path;
    private List<VideoEntry> videos;

    public void setPath(String path) {
        this.path = path;
    }

    public List<VideoEntry> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoEntry> videos) {
        this.videos = videos;
    }
}
