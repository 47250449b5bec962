/*
 * Loads images with Glide using the application context in two modes: straight into an ImageView,
 * or as a full Bitmap passed to a listener and optionally shown. loadingUrls remembers, per
 * ImageView, the URL last requested in bitmap mode. A later load of either kind replaces or
 * removes that entry, so an older bitmap arriving late is not shown. Keys are weakly held, so
 * views can still be garbage collected.
 */
package zm.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片加载器（Glide）：url可以是网络地址，也可以是本地文件路径
 */
public class ImageLoader {

    private Context context;

    private final Map<ImageView, String> loadingUrls = new WeakHashMap<>();

    public ImageLoader(Context context) {
        // Keeps only the application context, so the loader holds no Activity and Glide ties its
        // requests to the application lifecycle.
        this.context = context.getApplicationContext();
    }

    public void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, 0);
    }

    /**
     * @param defaultResId 加载中和加载失败时显示的图片，0为不设置
     */
    public void loadImage(String url, ImageView imageView, int defaultResId) {
        if (imageView == null) {
            return;
        }
        // Removing the entry keeps any pending bitmap load from overwriting this view.
        loadingUrls.remove(imageView);
        // With an empty url the default image is shown if given; otherwise the view is left
        // unchanged.
        if (TextUtils.isEmpty(url)) {
            if (defaultResId != 0) {
                imageView.setImageResource(defaultResId);
            }
            return;
        }
        if (defaultResId != 0) {
            // The same resource serves as both placeholder and error image.
            Glide.with(context).load(url).placeholder(defaultResId).error(defaultResId).into(imageView);
        } else {
            Glide.with(context).load(url).into(imageView);
        }
    }

    public void loadImage(String url, ImageView imageView, LoadingBitmapListener listener) {
        loadImage(url, imageView, 0, listener);
    }

    /**
     * 加载原图，显示到imageView（可为null）并通过listener回调Bitmap
     */
    public void loadImage(final String url, final ImageView imageView, final int defaultResId, final LoadingBitmapListener listener) {
        if (imageView != null) {
            // Recorded before the load starts, so the callback can tell whether this is still the
            // view's latest request.
            loadingUrls.put(imageView, url);
        }
        if (imageView != null && defaultResId != 0) {
            imageView.setImageResource(defaultResId);
        }
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.loadingBitmapFailed();
            }
            return;
        }
        // asBitmap with SOURCE caching keeps the original data on disk, and a SimpleTarget without
        // a size receives the original dimensions.
        Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // If the view asked for A and then B, a late result for A finds B recorded
                        // and is not shown; the listener still receives A's bitmap.
                        if (imageView != null && url.equals(loadingUrls.get(imageView))) {
                            imageView.setImageBitmap(resource);
                        }
                        if (listener != null) {
                            listener.loadingBitmapSuccess(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // On failure the view keeps whatever it showed, such as the default image.
                        if (listener != null) {
                            listener.loadingBitmapFailed();
                        }
                    }
                });
    }
}
