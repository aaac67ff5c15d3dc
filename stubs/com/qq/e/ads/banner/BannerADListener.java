/*
 * Stand-in for the ad network SDK's banner listener (ad services are not rebuilt here). The
 * stand-in banner reports no events, so it declares none.
 */
package com.qq.e.ads.banner;

public interface BannerADListener {
}
