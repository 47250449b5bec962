/*
 * Binds pending requests to join a community as avatar-and-nickname rows. Only the agree icon is
 * wired. Its taps go through addOnClickListener to the item-child click listener that the owning
 * screen registers on this adapter.
 */
package cn.melvirio.juquanbao.adapter;

import android.widget.ImageView;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.CommunityMemberList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommunityMemberApplyListAdapter extends BaseQuickAdapter<CommunityMemberList, BaseViewHolder> {

	public CommunityMemberApplyListAdapter(int layoutResId, List<CommunityMemberList> data) {
		super(R.layout.item_community_member_apply_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, CommunityMemberList item) {
		MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar, (ImageView) helper.getView(R.id.iv_user_avatar));
		helper.setText(R.id.tv_user_name, item.NickName);
		// Registering the child view here routes its tap to setOnItemChildClickListener; without
		// this call the icon tap reaches no handler.
		helper.addOnClickListener(R.id.iv_agree);
	}

}
