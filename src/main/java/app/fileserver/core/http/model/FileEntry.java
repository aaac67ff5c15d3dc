/*
 * One file or folder in a listing: a name, an absolute path, a path relative to a root, that root,
 * a directory flag, size and date as ready-made strings, and nested children.
 */
package app.fileserver.core.http.model;

import java.util.ArrayList;
import java.util.List;

public class FileEntry extends ApiResult {
    private String name;
    private String path;
    private String relativePath;
    private String rootPath;
    private boolean directory;
    private String size;
    private String date;
    /**
     * Starts as an empty list, so a plain file still carries "children":[], as the /pdfs check in
     * FileServerTest expects.
     */
    private List<FileEntry> children = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<FileEntry> getChildren() {
        return children;
    }

    public void setChildren(List<FileEntry> children) {
        this.children = children;
    }
}
