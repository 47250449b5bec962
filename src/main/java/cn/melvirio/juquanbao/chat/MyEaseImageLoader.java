/*
 * Adapts EaseUI's image-loading interface to Glide, loading a URL or a resource id into an
 * ImageView through the Context given at construction. The overloads that take defaultImg pass it
 * to Glide's error(), so that image appears only when the load fails.
 */
package cn.melvirio.juquanbao.chat;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.model.EaseImageLoader;

public class MyEaseImageLoader implements EaseImageLoader {

	private Context context;

	public MyEaseImageLoader(Context context) {
		this.context = context;
	}

	@Override
	public void loadImage(String url, ImageView iv) {
		Glide.with(context).load(url).into(iv);
	}

	@Override
	public void loadImage(String url, ImageView iv, int defaultImg) {
		Glide.with(context).load(url).error(defaultImg).into(iv);
	}

	@Override
	public void loadImage(Integer resourceId, ImageView iv) {
		Glide.with(context).load(resourceId).into(iv);
	}

	@Override
	public void loadImage(Integer resourceId, ImageView iv, int defaultImg) {
		Glide.with(context).load(resourceId).error(defaultImg).into(iv);
	}
}
