/*
 * Watches a directory tree by creating one FileObserver for each directory found under the root
 * when watching starts, each forwarding its events with a full path to this object's onEvent.
 * startWatching returns at once while observers exist, and stopWatching stops and drops them, so
 * the two can be repeated in turn. Directories created after startWatching get no observer until
 * watching restarts.
 */
package com.symezo.app.pdfreader.ui2;

import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class RecursiveFileObserver extends FileObserver {
    String rootPath;
    int eventMask;
    List<SubdirectoryObserver> observers;

    public RecursiveFileObserver(String path, int mask) {
        super(path, mask);

        rootPath = path;
        eventMask = mask;
    }

    @Override
    public void onEvent(int event, String path) {
        throw null;
    }

    @Override
    public void startWatching() {
        if (observers != null) return;

        observers = new ArrayList<>();
        Stack<String> stack = new Stack<>();
        stack.push(rootPath);

        // Depth-first walk with an explicit stack; a directory whose listFiles returns null still
        // gets its own observer but adds no children.
        while (!stack.empty()) {
            String parent = stack.pop();
            observers.add(new SubdirectoryObserver(parent, eventMask));
            File path = new File(parent);
            File[] files = path.listFiles();
            if (files == null) continue;

            for (int i = 0; i < files.length; ++i) {
                if (files[i].isDirectory() && !files[i].getName().equals(".")
                        && !files[i].getName().equals("..")) {
                    stack.push(files[i].getPath());
                }
            }
        }

        // Observers start only after the whole tree has been collected.
        for(int i = 0; i < observers.size(); ++i)
            observers.get(i).startWatching();
    }

    @Override
    public void stopWatching() {
        if (observers == null) return;

        for (int i = 0; i < observers.size(); ++i)
            observers.get(i).stopWatching();

        observers.clear();
        observers = null;
    }

    private class SubdirectoryObserver extends FileObserver {
        private String path;

        public SubdirectoryObserver(String path, int mask) {
            super(path, mask);

            this.path = path;
        }

        @Override
        public void onEvent(int event, String fileName) {
            // Joins with "/", so an event for a.pdf in /sdcard/docs is reported as
            // /sdcard/docs/a.pdf.
            String newPath = path + "/" + fileName;
            RecursiveFileObserver.this.onEvent(event, newPath);
        }
    }
}
