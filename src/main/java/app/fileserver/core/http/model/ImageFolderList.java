/*
 * An answer listing image albums as AlbumInfo items.
 */
package app.fileserver.core.http.model;

import java.util.List;

public class ImageFolderList extends ApiResult {
    private List<AlbumInfo> folders;

    public void setFolders(List<AlbumInfo> folders) {
        this.folders = folders;
    }
}
