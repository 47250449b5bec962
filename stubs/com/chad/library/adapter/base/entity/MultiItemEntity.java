// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base), which no registry
// here serves: only what the app calls, written from its callers.
package com.chad.library.adapter.base.entity;

/**
 * A row of a BaseMultiItemQuickAdapter: its item type picks the row layout.
 */
public interface MultiItemEntity {

    int getItemType();
}
