/*
 * List item that pairs an icon, a message and an array of button string ids with a type, and
 * forwards button presses to an optional listener. Static factories fill in the display fields:
 * the text variant has no buttons, while the server variant builds its message from the device's
 * current Wi-Fi address. The Context passed in is kept for the item's lifetime and is used again
 * when the server address is read.
 */
package com.symezo.app.pdfreader.model;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.symezo.app.pdfreader.R;
import com.symezo.app.pdfreader.item.ActionHost;

public class ActionItem extends ListItem implements ActionHost {
    private int[] buttonIds;
    private String message;
    private int icon;
    private Context context;
    private ActionType type;
    private ActionListener listener;

    /**
     * Receives the item itself along with the press value, so one listener can serve several items
     * and branch on getType().
     */
    public interface ActionListener {
        void onAction(ActionItem actionItem, int which);
    }

    public enum ActionType{
        Coffee,
        Rate,
        Server,
        Feedback,
        Text
    }

    public ActionItem(Context context, ActionType type, ActionListener listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
    }

    public static ActionItem createText(Context context, ActionItem.ActionListener listener) {
        ActionItem actionItem = new ActionItem(context, ActionType.Text, listener);
        actionItem.setIcon(R.drawable.ic_info);
        actionItem.setMessage(context.getString(R.string.empty_recent));
        // An empty array rather than null, so callers can loop over the buttons without a null
        // check.
        actionItem.setButtonIds(new int[] {});
        return actionItem;
    }

    public static ActionItem createServer(Context context, ActionItem.ActionListener listener) {
        ActionItem actionItem = new ActionItem(context, ActionType.Server, listener);
        actionItem.setIcon(R.drawable.ic_server);
        String message = context.getString(R.string.open_in_pc_browser) + "\n";
        actionItem.setMessage(message + actionItem.getServerUrl());
        actionItem.setButtonIds(new int[] {R.string.close});
        return actionItem;
    }

    @Override
    public void onAction(int which) {
        // With no listener a press does nothing.
        if (listener != null) {
            listener.onAction(this, which);
        }
    }

    private String getServerUrl() {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        int ip = info.getIpAddress();
        String url = "http://" +
                String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff),  (ip >> 16 & 0xff), (ip >> 24 & 0xff)) +
                ":8000";
        return url;
    }

    public void setButtonIds(int[] buttonIds) {
        this.buttonIds = buttonIds;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    @Override
    public int[] getButtonIds() {
        return buttonIds;
    }

    @Override
    public int getIcon() {
        return icon;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ActionType getType() {
        return type;
    }
}
