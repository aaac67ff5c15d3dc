/*
 * A FileEntry for a song that adds a media id, an artist and a duration; MusicList carries these.
 */
package app.fileserver.core.http.model;

public class AudioEntry extends FileEntry {
    private int id;
    private String artist;
    private long duration;

    public void setId(int id) {
        this.id = id;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
