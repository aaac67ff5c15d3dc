/*
 * Base list entry holding display and file metadata, with static factories that build each
 * concrete item type and set its fields. Subclasses add the behaviour: FileItem reads the title,
 * date and size for its summary, while the fragment-hosting items only need a title. The
 * constructor starts every string field as "" so it is not null until a setter changes it; date
 * has no default and stays null until setDate.
 */
package com.symezo.app.pdfreader.model;

import com.symezo.app.pdfreader.R;

/**
 *  列表条目
 */
public class ListItem {

    /**
     * 标题文字
     */
    protected String title;

    protected String subtitle;

    /**
     * createFolder and createRecent store a drawable resource id here; the other factories leave
     * it at 0.
     */
    protected int order;

    protected String path;

    protected long size;

    protected java.util.Date date;

    protected String source;

    protected String key="";

    public static ListItem createBookmark(String title) {
        BookmarkItem bookmarkItem = new BookmarkItem();
        bookmarkItem.setTitle(title);
        return bookmarkItem;
    }

    /**
     * The only factory that fills path, date, size and source; the others set just the title.
     */
    public static ListItem createFile(String title, String path, java.util.Date date,long size, String source) {
        FileItem fileItem = new FileItem();
        fileItem.setTitle(title);
        fileItem.setPath(path);
        fileItem.setDate(date);
        fileItem.setSize(size);
        fileItem.setSource(source);
        return fileItem;
    }

    public static ListItem createOutline(String title) {
        OutlineItem outlineItem = new OutlineItem();
        outlineItem.setTitle(title);
        return outlineItem;
    }

    public static ListItem createFolder(String title) {
        FolderItem folderItem = new FolderItem();
        folderItem.setTitle(title);

        folderItem.setOrder(R.drawable.ic_insert_drive_file_black_24dp);

        return folderItem;
    }

    public static ListItem createRecent(String title) {
        RecentItem recent = new RecentItem();
        recent.setTitle(title);

        recent.setOrder(R.drawable.ic_access_time_black_24dp);
        return recent;
    }



    public ListItem() {
        this.title = "";
        this.subtitle = "";
        this.path = "";
        this.size = 0;
        this.source="";
        this.key = "";
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getKey() {
        return key;
    }


    public java.util.Date getDate() {
        return date;
    }

    public void setKey(String key) {

        this.key = key;
    }

    public String getSource() {

        return source;
    }

    public void setSource(String source) {

        this.source = source;
    }


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getOrder() {
        return order;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
