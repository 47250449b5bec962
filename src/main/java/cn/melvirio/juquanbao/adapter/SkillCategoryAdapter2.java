/*
 * Uses the same single-choice pattern as the top-level category list, here for child categories.
 * Each item's flag holds the selection, and lastTv holds the view last painted as selected. A
 * click on an unselected child clears all flags, marks its position, repaints both views and
 * notifies the listener with the position and item.
 */
package cn.melvirio.juquanbao.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.NearbyCategory;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SkillCategoryAdapter2 extends BaseQuickAdapter<NearbyCategory.NearbyCategoryChild, BaseViewHolder> {

	private OnCallbackListener listener;

	/**
	 * The last view painted as selected, so the next click can clear its text color and tick.
	 */
	private TextView lastTv;

	public SkillCategoryAdapter2(int layoutResId, List<NearbyCategory.NearbyCategoryChild> data, OnCallbackListener listener) {
		super(R.layout.item_skill_category, data);
		this.listener = listener;
	}

	@Override
	protected void convert(BaseViewHolder helper, final NearbyCategory.NearbyCategoryChild item) {
		// Captured at bind time; the click handler uses it to set the flag in mData.
		final int position = helper.getLayoutPosition();
		final TextView tv_category_name = helper.getView(R.id.tv_category_name);
		if (item != null) {
			tv_category_name.setText(item.Name);
			setSelected(tv_category_name, item.isSelected);
			tv_category_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Re-clicking the selected child is a no-op with no callback.
					if (item.isSelected) {
						return;
					}
					for (int i = 0; i < mData.size(); i++) {
						mData.get(i).isSelected = false;
					}
					mData.get(position).isSelected = true;
					setSelected(lastTv, false);
					setSelected(tv_category_name, true);
					if (listener != null) {
						listener.onCallback(position, item);
					}
				}
			});
		}
	}

	/**
	 * The background stays white in both states, so selection shows only as red text and a tick
	 * drawable at the right end. Passing 0 as the right drawable removes the tick.
	 */
	private void setSelected(TextView tv, boolean isSelected) {
		if (tv != null) {
			tv.setTextColor(ContextCompat.getColor(mContext, isSelected ? R.color.colorPointRed : R.color.colorTextLighterGray));
			tv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite));
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, isSelected ? R.drawable.ic_selected : 0, 0);
			if (isSelected) {
				lastTv = tv;
			}
		}
	}
}
