/*
 * Binds a group to a row with its avatar and name, falling back to a fixed placeholder name when
 * the name is null or empty.
 */
package cn.melvirio.juquanbao.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.GroupList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GroupListAdapter extends BaseQuickAdapter<GroupList, BaseViewHolder> {

	public GroupListAdapter(int layoutResId, List<GroupList> data) {
		super(R.layout.item_group_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, GroupList item) {
		ImageView iv_group_avatar = helper.getView(R.id.iv_group_avatar);
		TextView tv_group_name = helper.getView(R.id.tv_group_name);
		// The item is used directly with no null check, so every entry must be non-null.
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar, iv_group_avatar,
				R.drawable.default_avatar);
		// A null or empty name shows a fixed unnamed-group-chat label.
		tv_group_name.setText(TextUtils.isEmpty(item.Name) ? "未命名群聊" : item.Name);
	}

}
