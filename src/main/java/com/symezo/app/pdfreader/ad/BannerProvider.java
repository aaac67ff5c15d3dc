/*
 * Contract for components that build banner views, hand out a default banner and release banner
 * resources.
 */
package com.symezo.app.pdfreader.ad;

import android.view.View;

public interface BannerProvider {

	public interface BannerListener {

	}

	public View createBannerView(BannerListener callback);

	public View getBannerView();

	public void destroy();
}
