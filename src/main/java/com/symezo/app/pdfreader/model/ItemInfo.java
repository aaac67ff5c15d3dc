/*
 * Plain mutable holder for an entry's title, position, size and path, with no checks; size is an
 * int here, unlike the long size in ListItem.
 */
package com.symezo.app.pdfreader.model;

public class ItemInfo{

    private String title;
    private int position;
    private int size;
    private String path;


    public void setPosition(int position) {
        this.position = position;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {

        return position;
    }


    public int getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }
}
