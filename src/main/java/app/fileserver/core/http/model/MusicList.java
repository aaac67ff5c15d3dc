/*
 * An answer listing songs as AudioEntry items.
 */
package app.fileserver.core.http.model;

import java.util.List;

public class MusicList extends ApiResult {
    private List<AudioEntry> musics;

    public void setMusics(List<AudioEntry> musics) {
        this.musics = musics;
    }
}
