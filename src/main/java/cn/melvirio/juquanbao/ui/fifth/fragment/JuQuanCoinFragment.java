/*
 * Puts a coin header above an invite list inherited from UserInviteListFragment, with initUserid
 * supplying the current user's id from API.getUserId. initHeaderView inflates that header with a
 * coin count, an invite count and three links, to the coin shop, the coin record list and
 * ApplyProprieterActivity. setInviteCount and setCoinCount may run before or after the header
 * exists. The invite total is kept in a field so a later header build still shows it, while the
 * coin count is written only when its view already exists.
 */
package cn.melvirio.juquanbao.ui.fifth.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.UserInviteList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.activity.ApplyProprieterActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.JuQuanCoinRecordListActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.JuQuanCoinShopActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class JuQuanCoinFragment extends UserInviteListFragment implements View.OnClickListener {

	private View headerView;
	private TextView tv_coin_count, tv_coin_shop, tv_coin_record, tv_coin_use, tv_invitation_count;

	@Override
	public String initUserid() {
		return API.getUserId();
	}

	@Override
	public void initHeaderView(BaseQuickAdapter<UserInviteList, BaseViewHolder> adapter) {
		// Drops the header from any earlier call, so repeated calls leave one header on the
		// adapter rather than a growing stack of copies.
		if (headerView != null) {
			adapter.removeHeaderView(headerView);
			headerView = null;
		}
		headerView = View.inflate(mActivity, R.layout.fragment_ju_quan_coin_header, null);
		tv_coin_count = (TextView) headerView.findViewById(R.id.tv_coin_count);
		tv_coin_shop = (TextView) headerView.findViewById(R.id.tv_coin_shop);
		tv_coin_record = (TextView) headerView.findViewById(R.id.tv_coin_record);
		tv_coin_use = (TextView) headerView.findViewById(R.id.tv_coin_use);
		tv_invitation_count = (TextView) headerView.findViewById(R.id.tv_invitation_count);
		// Shows the total stored by any setInviteCount that ran before this header existed; it is
		// 0 if none did.
		setInviteCount(totalcount);
		tv_coin_shop.setOnClickListener(this);
		tv_coin_record.setOnClickListener(this);
		tv_coin_use.setOnClickListener(this);
		adapter.addHeaderView(headerView);
	}

	@Override
	public void onClick(View v) {
		// Only the three header links use this fragment as their listener, and any other id falls
		// through unhandled.
		switch (v.getId()) {
		case R.id.tv_coin_shop:
			startActivity(new Intent(getActivity(), JuQuanCoinShopActivity.class));
			break;
		case R.id.tv_coin_record:
			startActivity(new Intent(getActivity(), JuQuanCoinRecordListActivity.class));
			break;
		case R.id.tv_coin_use:
			startActivity(new Intent(mActivity, ApplyProprieterActivity.class));
			break;
		}
	}

	/**
	 * Last invite total passed to setInviteCount, kept so initHeaderView can show it on a newly
	 * built header.
	 */
	private int totalcount;

	@Override
	public void setInviteCount(int totalcount) {
		this.totalcount = totalcount;
		// Before initHeaderView runs this view is null, so only the field is updated.
		if (tv_invitation_count != null) {
			// Builds text such as 邀请人数(5人) for a total of 5; the colorPointRed colour is set right
			// after the count is appended.
			tv_invitation_count.setText(SpannableStringUtils.getBuilder("邀请人数(")
					.append(String.valueOf(totalcount))
					.setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorPointRed)).append("人)")
					.create());
		}
	}

	public void setCoinCount(int count) {
		// Unlike the invite total, a coin count passed before the header exists is not stored, so
		// a rebuilt header will not show it.
		if (tv_coin_count != null) {
			tv_coin_count.setText(String.valueOf(count));
		}
	}
}
