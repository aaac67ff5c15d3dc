/*
 * Supplies banner ad views through BannerProvider using the ad library's BannerView. A shared
 * instance keeps the context last passed to getInstance, and each banner is built on that context,
 * which must be an Activity for the cast to succeed.
 */
package com.symezo.app.pdfreader.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;

public class BannerAdProvider implements BannerProvider {

	private Context context;

	private static BannerAdProvider instance;

	public BannerAdProvider(Context context) {
		this.context = context;
	}

	/**
	 * Lazy singleton. It keeps the latest caller's context, so banners are made for the current
	 * activity.
	 */
	public static BannerAdProvider getInstance(Context context) {
		if (instance == null) {
			instance = new BannerAdProvider(context);
		}
		instance.context = context;

		return instance;
	}

	@Override
	public View createBannerView(BannerListener callback) {
		BannerView bv = new BannerView((Activity) context, ADSize.BANNER,
				"YOUR_APP_ID", "YOUR_POS_ID");
		bv.setADListener(new BannerAdListener(this, callback));
		bv.setShowClose(true);
		bv.setRefresh(30);
		bv.loadAD();
		return bv;
	}

	@Override
	public void destroy() {
	}

	@Override
	public View getBannerView() {

		// Each call builds and starts loading a new banner with no callback.
		return createBannerView(null);
	}
}
