/*
 * Boots MainActivity under Robolectric and prints what its screens show, so the app can be watched
 * by hand without any assertion. run() sets up the activity and taps the file menu item when the
 * launcher.fileServer system property is true. It then lets the main looper and background threads
 * run, and prints the drawer labels, the visible texts of each recent-list row and the count of
 * the all-PDF list. The app stays alive for launcher.seconds, 5 by default, before the activity is
 * torn down through pause, stop and destroy.
 */
package com.symezo.app.pdfreader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric (not a test: surefire's default patterns skip this class).
 * mvn test -Dtest=AppLauncher [-Dlauncher.seconds=60] [-Dlauncher.fileServer=true]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        if (Boolean.getBoolean("launcher.fileServer")) {
            shadowOf(activity).clickMenuItem(R.id.options_file);
        }
        // Two seconds of idling let the loader threads finish and post their lists back before any
        // view is read.
        idle(2);
        System.out.println("Drawer:");
        // Each drawer row is built fresh, with no recycled view, and cast to TextView, so this
        // only works while drawer rows are plain text views.
        for (int i = 0; i < activity.leftNav.getCount(); i++) {
            System.out.println("  " + ((TextView) activity.leftNav.getAdapter().getView(i, null, activity.leftNav)).getText());
        }
        // Index 0 of mFragments is the recent list and index 1 the all-PDF list; only rows the
        // RecyclerView has laid out are visited.
        RecyclerView recent = (RecyclerView) activity.mFragments.get(0).getView().findViewById(R.id.recycler_view);
        System.out.println("Recent:");
        for (int i = 0; i < recent.getChildCount(); i++) {
            printTexts(recent.getChildAt(i));
        }
        ListView all = (ListView) activity.mFragments.get(1).getView().findViewById(R.id.pdf_list_view);
        System.out.println("All PDFs: " + all.getCount());
        idle(Integer.getInteger("launcher.seconds", 5));
        controller.pause().stop().destroy();
    }

    /**
     * Walks the tree depth-first. Visibility is checked only on the TextView itself, so a visible
     * TextView inside a hidden layout is still printed.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Steps Robolectric's paused main looper in 100 ms slices while also sleeping real time, so
     * real threads can run and their posted work is handled. For example, seconds 5 gives 50
     * steps, or 5 s on both clocks.
     */
    private static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
