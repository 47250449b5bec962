// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which no registry here
// serves: only what the app uses, written from the app's use of it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A pull-to-refresh container (SmartRefreshLayout) as its listeners see it.
 */
public interface RefreshLayout {

    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /**
     * true: the last page is loaded, pulling up asks for no more.
     */
    RefreshLayout setNoMoreData(boolean noMoreData);

    /**
     * Shows the header refreshing and calls the refresh listener.
     */
    boolean autoRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
