/*
 * An answer carrying a plain list of strings, such as the image ids "7" and "8".
 */
package app.fileserver.core.http.model;

import java.util.List;

public class FileList extends ApiResult {
    private List<String> files;

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }
}
