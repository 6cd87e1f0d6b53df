// Replacement for com.youth.banner.listener.OnBannerListener (Banner 1.x, not served).
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position is the 0-based index in the list given to setImages. */
    void OnBannerClick(int position);
}
