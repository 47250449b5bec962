// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which no registry here
// serves: only what the app uses, written from the app's use of it.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
