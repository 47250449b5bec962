/*
 * Binds delivery-address rows and passes row actions to the one OnCallbackListener that the owning
 * screen sets. Each row shows the contact, phone, full address and tag. Edit taps report code 2,
 * delete taps code 3 and whole-row taps code 4, each with the row's item. The listener field is
 * read when a tap happens, not when the row is bound, so setting it after binding still works;
 * while it is null, taps do nothing.
 */
package cn.melvirio.juquanbao.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.AddressList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AddressListAdapter extends BaseQuickAdapter<AddressList, BaseViewHolder> {

	/**
	 * Receives action code 2 (edit), 3 (delete) or 4 (row chosen) with the tapped item; it may be
	 * null.
	 */
	private OnCallbackListener onCallbackListener;

	public AddressListAdapter(int layoutResId, @Nullable List<AddressList> data) {
		super(R.layout.item_address_list, data);
	}

	public void setOnCallbackListener(OnCallbackListener onCallbackListener) {
		this.onCallbackListener = onCallbackListener;
	}

	@Override
	protected void convert(BaseViewHolder helper, final AddressList item) {
		// The layout position decides the divider lines: position 0 hides both, and every later
		// position shows them, so the list starts without a divider.
		int position = helper.getLayoutPosition();
		View line1 = (View) helper.getView(R.id.line1);
		View line2 = (View) helper.getView(R.id.line2);
		line1.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
		line2.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
		TextView tv_address_name = (TextView) helper.getView(R.id.tv_address_name);
		TextView tv_address_phone = (TextView) helper.getView(R.id.tv_address_phone);
		TextView tv_address_info = (TextView) helper.getView(R.id.tv_address_info);
		TextView tv_address_tag = (TextView) helper.getView(R.id.tv_address_tag);
		TextView tv_address_edit = (TextView) helper.getView(R.id.tv_address_edit);
		TextView tv_address_delete = (TextView) helper.getView(R.id.tv_address_delete);
		// A null item leaves the row's views as they are, including any text and listeners already
		// set on them.
		if (item != null) {
			// Contact and sex alias are joined as "contact(alias)"; for example, contact "A" and
			// alias "B" give "A(B)".
			tv_address_name.setText(item.ContactPeople + "(" + item.SexAlias + ")");
			tv_address_phone.setText(item.ContactPhone);
			// Region and detailed address are joined directly, with no separator between them.
			tv_address_info.setText(item.RegionDesc + item.AddrDesc);
			tv_address_tag.setText(item.TagDesc);
			tv_address_edit.setOnClickListener(new View.OnClickListener() {// 编辑
				@Override
				public void onClick(View v) {
					if (onCallbackListener != null) {
						onCallbackListener.onCallback(2, item);
					}
				}
			});
			tv_address_delete.setOnClickListener(new View.OnClickListener() {// 删除
				@Override
				public void onClick(View v) {
					if (onCallbackListener != null) {
						onCallbackListener.onCallback(3, item);
					}
				}
			});
			helper.itemView.setOnClickListener(new View.OnClickListener() {// 收货地址
				@Override
				public void onClick(View v) {
					if (onCallbackListener != null) {
						onCallbackListener.onCallback(4, item);
					}
				}
			});
		}
	}
}
