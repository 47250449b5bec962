/*
 * Shared base for fragments that list MicroblogList items. It supplies the adapter bound to
 * dataList and turns a response string into the item list, leaving onItemClick to subclasses.
 */
package cn.melvirio.juquanbao.base;

import cn.melvirio.juquanbao.adapter.MicroblogListAdapter;
import cn.melvirio.juquanbao.bean.MicroblogList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class MicroblogListFragment extends BaseRecyclerFragment<MicroblogList> implements BaseQuickAdapter.OnItemClickListener {

	@Override
	public BaseQuickAdapter<MicroblogList, BaseViewHolder> initAdapter() {
		MicroblogListAdapter mAdapter = new MicroblogListAdapter(dataList);
		mAdapter.setOnItemClickListener(this);
		return mAdapter;
	}

	@Override
	public List<MicroblogList> filterResponse(String result) {
		if (API.filterJson(result)) {
			return API.parseJson(result, MicroblogList.class);
		}
		return null;
	}

}
