/*
 * Three-column variant of the grid gap decoration; the 3 is used only when the RecyclerView has no
 * GridLayoutManager.
 */
package com.scwang.smartrefresh.layout.divider;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 三列网格分割线：同GridItemDecoration2，布局管理器不是GridLayoutManager时按三列计算
 */
public class GridItemDecoration3 extends GridItemDecoration2 {

    public GridItemDecoration3(Context context, BaseQuickAdapter adapter, boolean includeEdge) {
        super(context, adapter, includeEdge, 3);
    }
}
