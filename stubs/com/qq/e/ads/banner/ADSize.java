/*
 * Stand-in for the ad network SDK's banner size (ad services are not rebuilt here).
 */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
