/*
 * Serves a ViewPager with pages that were built in advance. Each page's key object is the View
 * itself: it is added to the container on instantiate and removed on destroy, so isViewFromObject
 * only needs an identity check.
 */
package cn.melvirio.aframework.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的View适配器，页面为事先创建好的View
 */
public class ZmViewAdapter extends PagerAdapter {

	private List<View> viewList;

	public ZmViewAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList == null ? 0 : viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object returned by instantiateItem is the page view, so identity is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		// A view can have only one parent, so destroyItem must remove it before the pager adds it
		// again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
