/*
 * Binds the communities a user manages: name, headcount against its limit, address and topic
 * count. Tapping a row opens the community detail screen with the community's ID in the "id"
 * extra.
 */
package cn.melvirio.juquanbao.adapter;

import android.content.Intent;
import android.view.View;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.CommunityManageList;
import cn.melvirio.juquanbao.ui.fifth.activity.CommunityDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommunityManageListAdapter extends BaseQuickAdapter<CommunityManageList, BaseViewHolder> {

	public CommunityManageListAdapter(int layoutResId, List<CommunityManageList> data) {
		super(R.layout.item_community_manage_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final CommunityManageList item) {
		helper.setText(R.id.tv_community_name, item.Name);
		// Headcount prints as current over limit; for example, PeopleCount 12 and LimitCount 50
		// give "人数：12/50".
		helper.setText(R.id.tv_community_count, "人数：" + item.PeopleCount + "/" + item.LimitCount);
		// Region and address are joined directly, with no separator.
		helper.setText(R.id.tv_community_address, item.RegionDesc + item.AddrDesc);
		helper.setText(R.id.tv_community_topic, "话题数" + item.TopicCount);
		helper.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, CommunityDetailsActivity.class)
						.putExtra("id", item.ID)
				);
			}
		});
	}
}
