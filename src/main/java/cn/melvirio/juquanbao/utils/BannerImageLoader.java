/*
 * Builds banner pages. createImageView inflates the given layout, or item_banner by default, once
 * per page. displayImage treats each banner item as a PosterList and loads API.IMAGE_URL plus its
 * Pic into that page's iv_banner through the shared image loader.
 */
package cn.melvirio.juquanbao.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.PosterList;
import cn.melvirio.juquanbao.net.API;

import com.youth.banner.loader.ImageLoaderInterface;

public class BannerImageLoader implements ImageLoaderInterface<View> {

	private static final long serialVersionUID = 1L;

	private int layoutId = R.layout.item_banner;

	public BannerImageLoader() {
	}

	public BannerImageLoader(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public View createImageView(Context context) {
		return View.inflate(context, layoutId, null);
	}

	@Override
	public void displayImage(Context context, Object obj, View view) {
		// The banner's data list must hold PosterList items, or this cast throws; the inflated
		// layout must contain iv_banner.
		PosterList banner = (PosterList) obj;
		ImageView iv_banner = (ImageView) view.findViewById(R.id.iv_banner);
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + banner.Pic,
				iv_banner);
	}
}
