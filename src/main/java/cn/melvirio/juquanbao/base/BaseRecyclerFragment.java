/*
 * Drives a paged list. initData reads the subclass's parameters, records the page size and asks
 * the Volley-backed presenter for the URL; the answer comes back through onSuccessResponse or
 * onFailedResponse. pageindex is the state shared by the pull gestures and the response handlers:
 * refresh resets it to 1 and load more raises it. A failed later page lowers it again, so the next
 * pull repeats that page.
 */
package cn.melvirio.juquanbao.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.presenter.PullToRefreshVolleyPresenter;
import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.juquanbao.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下拉刷新、上拉加载的列表基类：子类给出请求地址、每页参数（pageindex从1开始，pagesize）和解析，
 * 第一页替换列表，之后的页追加；一页不足pagesize条时不再加载更多。
 * 界面从上到下为topLayout、列表（右下角浮着endLayout）、bottomLayout。
 * 创建时依次调用：setRefreshView、initLayoutManager、initAdapter、initItemDecoration、setEmptyView、
 * initHeaderView、initTopView、initEndView、initBottomView、initPresenter、onAttachView、initData。
 */
public abstract class BaseRecyclerFragment<T> extends BaseFragment<PullToRefreshPresenter> implements
        IPullToRefreshView, OnRefreshListener, OnLoadMoreListener {

    protected List<T> dataList = new ArrayList<T>();
    /** 当前请求的页码，1为第一页 */
    protected int pageindex = 1;
    protected BaseQuickAdapter<T, BaseViewHolder> adapter;
    protected RefreshLayout refreshLayout;
    protected RecyclerView refreshView;
    protected ViewGroup topLayout, endLayout, bottomLayout;

    private RecyclerView.ItemDecoration itemDecoration;
    /** 本次请求的每页条数，参数里没有时为0（不分页） */
    private int pagesize;

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_recycler, container, false);
    }

    @Override
    public void initView(View view) {
        topLayout = (ViewGroup) view.findViewById(R.id.ll_top);
        endLayout = (ViewGroup) view.findViewById(R.id.fl_end);
        bottomLayout = (ViewGroup) view.findViewById(R.id.ll_bottom);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.srl_refresh);
        refreshView = (RecyclerView) view.findViewById(R.id.rv_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load more is turned on or off once here, from setRefreshMode, before the list is built;
        // false leaves only pull-to-refresh.
        refreshLayout.setEnableLoadMore(setRefreshMode());
        setRefreshView();

        refreshView.setLayoutManager(initLayoutManager());
        adapter = initAdapter();
        setItemDecoration(initItemDecoration());
        View emptyView = setEmptyView();
        if (emptyView == null) {
            // Falls back to the shared empty layout when the subclass returns null.
            emptyView = View.inflate(mActivity, R.layout.layout_empty_list, null);
        }
        adapter.setEmptyView(emptyView);
        initHeaderView(adapter);
        // The header and empty views are given to the adapter before it is attached; the top, end
        // and bottom hooks run afterwards, once the list is in place.
        refreshView.setAdapter(adapter);
        initTopView();
        initEndView();
        initBottomView();
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        // The default presenter is not null, and initData calls it without a check, so an override
        // must also return one.
        return new PullToRefreshVolleyPresenter();
    }

    @Override
    public void onAttachView() {
        if (mPresenter != null) {
            mPresenter.onAttach(this);
        }
    }

    public abstract RecyclerView.LayoutManager initLayoutManager();

    public RecyclerView.ItemDecoration initItemDecoration() {
        return null;
    }

    public abstract BaseQuickAdapter<T, BaseViewHolder> initAdapter();

    /**
     * 列表头部，可能被再次调用，实现里先移除旧的头部
     */
    public void initHeaderView(BaseQuickAdapter<T, BaseViewHolder> adapter) {
    }

    public void initTopView() {
    }

    public void initEndView() {
    }

    public void initBottomView() {
    }

    /**
     * 设置列表控件（背景等）
     */
    public void setRefreshView() {
    }

    /**
     * 空数据时显示的View，null为默认
     */
    public View setEmptyView() {
        return null;
    }

    /**
     * true分页加载，false只请求一次（不能上拉加载）
     */
    public boolean setRefreshMode() {
        return true;
    }

    public abstract String setUrl();

    /**
     * 当前页（pageindex）的请求参数
     */
    public abstract Map<String, String> setParams();

    /**
     * 解析返回数据，失败返回null
     */
    public abstract List<T> filterResponse(String response);

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        refreshView.setLayoutManager(layoutManager);
    }

    /**
     * 替换列表的分割线
     */
    public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
        // Keeps the last decoration, so a later call removes it before adding the new one; passing
        // null only removes the current one.
        if (itemDecoration != null) {
            refreshView.removeItemDecoration(itemDecoration);
        }
        itemDecoration = decoration;
        if (decoration != null) {
            refreshView.addItemDecoration(decoration);
        }
    }

    /**
     * 请求第pageindex页
     */
    @Override
    public void initData() {
        Map<String, String> params = setParams();
        String size = params == null ? null : params.get("pagesize");
        // A missing or empty pagesize gives 0, and then the size test in onSuccessResponse never
        // matches. A non-numeric value makes parseInt throw NumberFormatException.
        pagesize = TextUtils.isEmpty(size) ? 0 : Integer.parseInt(size);
        mPresenter.getData(setUrl(), params);
    }

    /**
     * 显示刷新并从第一页重新加载
     */
    public void refresh() {
        // When autoRefresh starts the refresh, the layout calls onRefresh through the listener set
        // in initView. If it returns false, onRefresh is called directly, so the reload still
        // happens.
        if (!refreshLayout.autoRefresh()) {
            onRefresh(refreshLayout);
        }
    }

    @Override
    public void notifyData() {
        refresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageindex = 1;
        // Clears the no-more-data state left by an earlier last page; otherwise load more would
        // stay blocked after a refresh.
        this.refreshLayout.setNoMoreData(false);
        initData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page number is raised before the request; onFailedResponse lowers it again if this
        // page fails.
        pageindex++;
        initData();
    }

    @Override
    public void onSuccessResponse(String json) {
        List<T> list = filterResponse(json);
        // A parse failure on the first page is not sent here. It falls through, clearing the list
        // and marking no more data.
        if (list == null && pageindex > 1) {
            // 加载更多失败，页码退回，再次上拉重新请求这一页
            onFailedResponse(json);
            return;
        }
        if (pageindex == 1) {
            // Page 1 replaces the list and later pages append, all in the same dataList that is
            // handed to the adapter each time.
            dataList.clear();
        }
        if (list != null) {
            dataList.addAll(list);
        }
        adapter.setNewData(dataList);
        refreshLayout.finishRefresh();
        // Both finish calls are made whatever gesture started the request. Example for the next
        // line: with pagesize 10, a page of 10 items keeps load more open, while a page of 7 or an
        // empty page marks the end. With pagesize 0, only an empty page does.
        refreshLayout.finishLoadMore();
        // 一页不满就没有下一页了
        refreshLayout.setNoMoreData(list == null || list.isEmpty() || list.size() < pagesize);
    }

    @Override
    public void onFailedResponse(String msg) {
        Log.i(getClass().getSimpleName(), "第" + pageindex + "页加载失败：" + msg);
        // Page 1 is never lowered. On a later page the index steps back: a failed page 3 leaves
        // pageindex at 2, so the next pull asks for page 3 again.
        if (pageindex > 1) {
            pageindex--;
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
