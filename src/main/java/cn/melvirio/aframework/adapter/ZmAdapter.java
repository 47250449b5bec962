/*
 * Serves as a base adapter for ListView and GridView that recycles item views through a ZmHolder
 * stored as a tag on each view. getView reuses convertView only when its holder was built for the
 * layout setLayout returns now; otherwise it inflates a fresh view and holder. It then calls init
 * to bind the item, so subclasses can vary setLayout per call.
 */
package cn.melvirio.aframework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import cn.melvirio.aframework.R;

/**
 * 通用的ListView/GridView适配器：条目布局由setLayout()给出（默认为构造时传入的layoutId），
 * 数据在init中绑定
 */
public abstract class ZmAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> itemList;
	protected int layoutId;

	/**
	 * With layoutId 0, a subclass must override setLayout to supply a real layout.
	 */
	public ZmAdapter(Context mContext, List<T> itemList) {
		this(mContext, itemList, 0);
	}

	public ZmAdapter(Context mContext, List<T> itemList, int layoutId) {
		this.mContext = mContext;
		this.itemList = itemList;
		this.layoutId = layoutId;
	}

	/**
	 * 条目布局
	 */
	public int setLayout() {
		return layoutId;
	}

	/**
	 * 替换数据，不会自动刷新
	 */
	public void setList(List<T> itemList) {
		this.itemList = itemList;
	}

	/**
	 * 绑定一条数据
	 */
	public abstract void init(ZmHolder holder, T item, int position);

	@Override
	public int getCount() {
		// A null list counts as empty, so setList(null) shows no rows.
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public T getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int layout = setLayout();
		ZmHolder holder = convertView == null ? null : (ZmHolder) convertView.getTag(R.id.zm_holder_tag_index);
		// Comparing layout ids stops a view built for one layout from being bound with another
		// layout's ids.
		if (holder == null || holder.getLayoutId() != layout) {
			// attachToRoot false: the ListView adds the row itself, while parent still supplies
			// the layout params.
			convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
			holder = new ZmHolder(convertView, layout);
			convertView.setTag(R.id.zm_holder_tag_index, holder);
		}
		init(holder, getItem(position), position);
		return convertView;
	}

}
