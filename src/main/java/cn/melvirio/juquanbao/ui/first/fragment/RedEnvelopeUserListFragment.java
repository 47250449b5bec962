/*
 * Lists everyone who claimed one red envelope, under a header showing the sender's avatar,
 * nickname, amount, and a claimed-of-total count. The bean passed at construction supplies the
 * header content and the id sent to the claim-log endpoint. filterResponse both parses the
 * response and rewrites the count text, so the header count follows each loaded response.
 */
package cn.melvirio.juquanbao.ui.first.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.RedEnvelopeUserListAdapter;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.RedEnvelopeDetails;
import cn.melvirio.juquanbao.bean.RedEnvelopeUserList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedEnvelopeUserListFragment extends BaseRecyclerFragment<RedEnvelopeUserList> {

	private RedEnvelopeDetails item;

	public RedEnvelopeUserListFragment() {
	}

	public RedEnvelopeUserListFragment(RedEnvelopeDetails item) {
		this.item = item;
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		return new ListItemDecoration(mActivity);
	}

	@Override
	public BaseQuickAdapter<RedEnvelopeUserList, BaseViewHolder> initAdapter() {
		// Layout id 0 is passed to the adapter unchanged.
		RedEnvelopeUserListAdapter mAdapter = new RedEnvelopeUserListAdapter(0, dataList);
		return mAdapter;
	}

	@Override
	public boolean setRefreshMode() {
		// Returns false to the base fragment's refresh-mode hook.
		return false;
	}

	@Override
	public String setUrl() {
		return API.redenvelope2_logger_list;
	}

	@Override
	public Map<String, String> setParams() {
		// Only the envelope id is sent, with no pageindex or pagesize. The id is omitted when
		// there is no bean.
		Map<String, String> params = new HashMap<String, String>();
		if (item != null) {
			params.put("id", item.ID);
		}
		return params;
	}

	@Override
	public List<RedEnvelopeUserList> filterResponse(String response) {
		List<RedEnvelopeUserList> list = null;
		if (API.filterJson(response)) {
			list = API.parseJson(response, RedEnvelopeUserList.class);
			// The count uses the size of this response's list; for example, 3 parsed rows with
			// Count 10 shows 已领取3份/总10份. The update is skipped until the header exists.
			if (item != null && tv_redenvelope_count != null) {
				tv_redenvelope_count.setText("已领取" + list.size() + "份/总" + item.Count + "份");
			}
		}
		// Returns null when filterJson rejects the response.
		return list;
	}

	private View headerView;

	private ImageView iv_user_avatar;
	private TextView tv_user_name, tv_user_amount;
	private TextView tv_redenvelope_count;

	@Override
	public void initHeaderView(BaseQuickAdapter<RedEnvelopeUserList, BaseViewHolder> adapter) {
		// Replacing any earlier header keeps a single header and points tv_redenvelope_count at
		// the new view.
		if (headerView != null) {
			adapter.removeHeaderView(headerView);
			headerView = null;
		}

		headerView = View.inflate(mActivity, R.layout.fragment_red_envelope_user_list_header, null);
		iv_user_avatar = (ImageView) headerView.findViewById(R.id.iv_user_avatar);
		tv_user_name = (TextView) headerView.findViewById(R.id.tv_user_name);
		tv_user_amount = (TextView) headerView.findViewById(R.id.tv_user_amount);
		tv_redenvelope_count = (TextView) headerView.findViewById(R.id.tv_redenvelope_count);
		if (item != null) {
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar, iv_user_avatar);
			tv_user_name.setText(item.NickName);
			tv_user_amount.setText(AtyUtils.get2Point(item.Amount2) + "元");
			// Here the count reflects whatever dataList holds when the header is built;
			// filterResponse overwrites this text after each load.
			tv_redenvelope_count.setText("已领取" + dataList.size() + "份/总" + item.Count + "份");
		}

		adapter.addHeaderView(headerView);
	}
}
