// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which no registry here
// serves: only what the app uses, written from the app's use of it.
package com.scwang.smartrefresh.layout.constant;

/**
 * States of a SmartRefreshLayout, passed to RefreshHeader.onStateChanged.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    Loading
}
