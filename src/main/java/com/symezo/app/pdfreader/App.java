package com.symezo.app.pdfreader;

import android.app.Application;

import com.symezo.app.pdfreader.database.DatabaseHelper;

public class App extends Application {

    /**
     * The shared database; the viewer keeps its bookmarks through it.
     */
    public static DatabaseHelper database;

    @Override
    public void onCreate() {
        super.onCreate();
        database = DatabaseHelper.getInstance(this);
        AppUtils.init(this);
    }
}
