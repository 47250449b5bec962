// Stand-in for the EaseUI kit (com.hyphenate.easeui.model.EaseImageLoader): how EaseUI loads the
// images it shows (the app gives one, MyEaseImageLoader).
package com.hyphenate.easeui.model;

import android.widget.ImageView;

public interface EaseImageLoader {
    void loadImage(String url, ImageView imageView);

    void loadImage(String url, ImageView imageView, int defaultImg);

    void loadImage(Integer resourceId, ImageView imageView);

    void loadImage(Integer resourceId, ImageView imageView, int defaultImg);
}
