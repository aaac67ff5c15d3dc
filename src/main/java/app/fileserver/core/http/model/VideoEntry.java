/*
 * A FileEntry for a video that adds a media id and a duration.
 */
package app.fileserver.core.http.model;

public class VideoEntry extends FileEntry {
    private int id;
    private long duration;

    public void setId(int id) {
        this.id = id;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
