// Stand-in for the Banner library (com.youth.banner), which no registry here serves: only what
// the app calls, written from its callers.
package com.youth.banner.listener;

public interface OnBannerListener {

    /**
     * @param position 0-based index of the clicked page in the images list
     */
    void OnBannerClick(int position);
}
