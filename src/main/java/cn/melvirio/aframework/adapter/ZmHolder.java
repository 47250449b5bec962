/*
 * Wraps one ZmAdapter row view and the layout id it was inflated from. getView caches each
 * findViewById result in a SparseArray keyed by id, so later lookups skip the tree search.
 */
package cn.melvirio.aframework.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * ZmAdapter的ViewHolder：缓存条目中按id查找过的控件
 */
public class ZmHolder {

	private final View convertView;
	private final int layoutId;
	private final SparseArray<View> views = new SparseArray<>();

	ZmHolder(View convertView, int layoutId) {
		this.convertView = convertView;
		this.layoutId = layoutId;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			// A missing id stores null, so the next call searches the tree again.
			views.put(id, view);
		}
		// The cast is unchecked; asking for the wrong view type fails with ClassCastException
		// where the result is used.
		return (V) view;
	}

	/**
	 * 设置TextView的文字
	 */
	public void setText(int id, CharSequence text) {
		TextView textView = getView(id);
		textView.setText(text);
	}

	public View getConvertView() {
		return convertView;
	}

	/**
	 * Package-private; ZmAdapter compares it to decide whether a recycled row can be reused.
	 */
	int getLayoutId() {
		return layoutId;
	}

}
