/*
 * Stand-in for the ad network SDK's banner view (ad services are not rebuilt here): a plain
 * visible box with the word "Ad" in place of a served banner.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerView extends FrameLayout {

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
        setMinimumHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
    }

    public void setADListener(BannerADListener listener) {
    }

    public void setShowClose(boolean showClose) {
    }

    public void setRefresh(int seconds) {
    }

    /**
     * Loads the banner: the stand-in shows its placeholder text.
     */
    public void loadAD() {
        TextView text = new TextView(getContext());
        text.setText("Ad");
        text.setTextColor(Color.BLACK);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
