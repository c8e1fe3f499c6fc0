// Stand-in for the youth banner 1.x library (not served): click callback of Banner, written from its callers.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position indexes the list given to setImages / update. */
    void OnBannerClick(int position);
}
