// Stand-in for the Banner library (com.youth.banner), which no registry here serves: only what
// the app calls, written from its callers.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * Makes the view of one banner page and shows one element of the images list in it.
 */
public interface ImageLoaderInterface<T extends View> extends Serializable {

    T createImageView(Context context);

    void displayImage(Context context, Object path, T imageView);
}
