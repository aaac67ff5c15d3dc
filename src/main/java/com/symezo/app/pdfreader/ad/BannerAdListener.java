/*
 * Pairs a banner provider with the caller's BannerListener and is set as the ad listener of each
 * banner view. The callback is null for banners made through getBannerView.
 */
package com.symezo.app.pdfreader.ad;

import com.qq.e.ads.banner.BannerADListener;

class BannerAdListener implements BannerADListener {

	final BannerAdProvider provider;

	final BannerProvider.BannerListener callback;
	
	BannerAdListener(BannerAdProvider bannerAdProvider,
			BannerProvider.BannerListener callback) {
		this.provider = bannerAdProvider;
		this.callback = callback;
	}
}
