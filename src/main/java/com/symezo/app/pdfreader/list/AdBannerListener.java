/*
 * Links a banner created by RecentPdfFragment.showAd back to its fragment; it declares no methods
 * of its own.
 */
package com.symezo.app.pdfreader.list;

import com.symezo.app.pdfreader.ad.BannerProvider;

class AdBannerListener implements BannerProvider.BannerListener {
  final RecentPdfFragment fragment;

  AdBannerListener(RecentPdfFragment fragment) {
    this.fragment = fragment;
  }
}
