/*
 * Renders a friend list split into letter sections, with an avatar, a name and, in choose mode, a
 * selection icon on each row. Each row reuses a ViewHolder kept in the view's tag. A row shows its
 * letter header only when its position equals getPositionForSection for its initial letter.
 * Selection is kept in each Sort's custom info under "isSelected": a tap flips it, redraws the
 * whole list and passes the position and sort to the click listener.
 */
package cn.melvirio.juquanbao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.widget.side.Sort;
import cn.melvirio.aframework.widget.side.SortBaseAdapter;
import cn.melvirio.juquanbao.R;

import java.util.List;

public class SortFriendAdapter extends SortBaseAdapter {

	/**
	 * When false the selection icon is hidden, but taps still flip the flag.
	 */
	private boolean isChoose;

	public SortFriendAdapter(Context context, List<Sort> sortList, boolean isChoose) {
		super(context, sortList);
		this.isChoose = isChoose;
	}

	@Override
	public View initView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = View.inflate(context, R.layout.item_sort_friend, null);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.sort_letter);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.sort_title);
			viewHolder.ivAvatar = (ImageView) view.findViewById(R.id.sort_avatar);
			viewHolder.ivSelected = (ImageView) view.findViewById(R.id.iv_selected);
			viewHolder.sortItem = view.findViewById(R.id.sort_item);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final Sort sort = sortList.get(position);

		// The section key is the character code of the initial letter, so 'B' gives 66.
		// getInitialLetter must be non-empty for charAt(0).
		int section = sort.getInitialLetter().charAt(0);

		// Only the first position of a section shows the header letter; later rows with the same
		// letter hide it.
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(sort.getInitialLetter());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		viewHolder.tvTitle.setText(sort.name);
		AfApplication.imageLoader.loadImage((String) sort.getCustomInfo("Avatar"), viewHolder.ivAvatar, R.drawable.default_avatar);

		viewHolder.ivSelected.setVisibility(isChoose ? View.VISIBLE : View.GONE);
		// The cast and unboxing require each Sort to carry a Boolean under "isSelected".
		viewHolder.ivSelected.setImageResource((Boolean) sort.getCustomInfo("isSelected") ? R.drawable.ic_selected : R.drawable.ic_normal);

		viewHolder.sortItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean b = (Boolean) sort.getCustomInfo("isSelected");
				sort.setCustomInfo("isSelected", !b);
				// The whole list is redrawn so the icon reflects the flipped flag.
				SortFriendAdapter.this.notifyDataSetChanged();
				if (onSortClickListener != null) {
					onSortClickListener.onSortClick(position, sort);
				}
			}
		});
		return view;
	}

	/**
	 * Cached child views for one row, stored in the row view's tag.
	 */
	class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		ImageView ivAvatar;
		ImageView ivSelected;
		View sortItem;
	}
}
