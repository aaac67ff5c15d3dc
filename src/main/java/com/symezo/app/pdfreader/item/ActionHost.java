/*
 * Contract for items that show an icon, message and buttons and report a chosen button.
 */
package com.symezo.app.pdfreader.item;

public interface ActionHost {
    void onAction(int which);

    int[] getButtonIds();

    int getIcon();

    String getMessage();
}
