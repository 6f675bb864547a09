/* Stand-in for youth Banner 1.x's OnBannerListener (stubs/): told which image was clicked. */
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
