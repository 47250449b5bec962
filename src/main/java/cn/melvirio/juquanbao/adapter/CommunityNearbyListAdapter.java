/*
 * Binds nearby community entries as a name plus one line joining region and address. Unlike the
 * other adapters here, it uses whatever layout the caller passes in.
 */
package cn.melvirio.juquanbao.adapter;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.CommunityNearbyList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommunityNearbyListAdapter extends BaseQuickAdapter<CommunityNearbyList, BaseViewHolder> {

    public CommunityNearbyListAdapter(int layoutResId, List<CommunityNearbyList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CommunityNearbyList item) {
        helper.setText(R.id.tv_proprieter_name, item.Name);
        helper.setText(R.id.tv_proprieter_address, item.RegionDesc + item.AddrDesc);
    }
}
