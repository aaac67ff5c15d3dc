/*
 * One image album: a display name, the path of its folder and its images as strings, sent inside
 * ImageFolderList.
 */
package app.fileserver.core.http.model;

import java.util.List;

public class AlbumInfo {
    private String name;
    private String path;
    private List<String> images;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
