/*
 * Pages through balance-change records in a recycler list for either the user's own balance (type
 * 0) or the shop's balance (type 1). The base fragment calls setUrl and setParams to build each
 * page request with its pageindex, then turns the reply into items with filterResponse. Type picks
 * both the endpoint and the identifying parameter.
 */
package cn.melvirio.juquanbao.ui.fifth.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.juquanbao.adapter.BalanceRecordListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.BalanceRecordList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的/商家余额记录列表
 */
public class BalanceRecordListFragment extends BaseRecyclerFragment<BalanceRecordList> {

    /**
     * 0 selects the user's records, 1 the shop's; the no-argument constructor leaves it 0.
     */
    private int type;

    public BalanceRecordListFragment() {
    }

    public BalanceRecordListFragment(int type) {
        this.type = type;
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
    public BaseQuickAdapter<BalanceRecordList, BaseViewHolder> initAdapter() {
        BalanceRecordListAdapter mAdapter = new BalanceRecordListAdapter(0, dataList);
        return mAdapter;
    }

    @Override
    public String setUrl() {
        // Any type other than 0 or 1 leaves the URL null.
        String url = null;
        switch (type) {
            case 0:
                url = API.moneylogger_list;
                break;
            case 1:
                url = API.shop_moneylogger_list;
                break;

            default:
                break;
        }
        return url;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = new HashMap<>();
        switch (type) {
            // Type 0 identifies the owner as "userid", while type 1 uses "id" with the shop id.
            case 0:// 我的余额
                params.put("userid", API.getUserId());
                break;
            case 1:// 商家余额
                params.put("id", API.getShopId());
                break;

            default:
                break;
        }
        // pageindex is kept by the base fragment; each request asks for 20 records.
        params.put("pageindex", pageindex + "");
        params.put("pagesize", "20");
        return params;
    }

    @Override
    public List<BalanceRecordList> filterResponse(String result) {
        // Returns null rather than an empty list when filterJson rejects the reply.
        return API.filterJson(result) ? API.parseJson(result, BalanceRecordList.class) : null;
    }
}
