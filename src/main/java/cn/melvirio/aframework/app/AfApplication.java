/*
 * Creates one ImageLoader for the whole app in onCreate and exposes it through a static field,
 * which stays null until then.
 */
package cn.melvirio.aframework.app;

import android.app.Application;

import zm.imageloader.ImageLoader;

/**
 * 应用基类：创建全局的图片加载器
 */
public class AfApplication extends Application {

	/**
	 * 全局图片加载器，在onCreate中创建
	 */
	public static ImageLoader imageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		imageLoader = new ImageLoader(this);
	}

}
