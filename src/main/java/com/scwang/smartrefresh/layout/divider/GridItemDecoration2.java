/*
 * Reserves and paints the gaps between cells of a RecyclerView grid. getItemOffsets sizes each
 * cell's gaps from its data position and column, and onDraw fills exactly that reserved area with
 * the paint color. Header, empty and loading views of the BaseQuickAdapter get no gap. Data
 * positions are counted after the headers, so the column math starts at the first data item. The
 * span count comes from a GridLayoutManager when there is one, otherwise from the constructor
 * default.
 */
package com.scwang.smartrefresh.layout.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 网格分割线（默认两列）：配合BaseQuickAdapter使用，头部、空布局和加载更多不加间隔，
 * 列数取自GridLayoutManager
 */
public class GridItemDecoration2 extends RecyclerView.ItemDecoration {

    private Context context;
    private BaseQuickAdapter adapter;
    /**
     * 是否包含四周边缘的间隔
     */
    private boolean includeEdge;
    /**
     * Gap size in pixels.
     */
    private int decorationHeight;
    private int defaultSpanCount;
    private Paint paint;

    public GridItemDecoration2(Context context, BaseQuickAdapter adapter, boolean includeEdge) {
        this(context, adapter, includeEdge, 2);
    }

    /**
     * Package-private, so subclasses can choose the span count used without a GridLayoutManager.
     */
    GridItemDecoration2(Context context, BaseQuickAdapter adapter, boolean includeEdge, int defaultSpanCount) {
        this.context = context;
        this.adapter = adapter;
        this.includeEdge = includeEdge;
        this.defaultSpanCount = defaultSpanCount;
        this.decorationHeight = context.getResources().getDimensionPixelSize(R.dimen.height_divider);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(ContextCompat.getColor(context, R.color.colorDivider));
    }

    /**
     * 间隔宽度，单位dp
     */
    public void setDecorationHeight(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 1 dp at density 2.75 gives 3.25, which becomes 3
        // px.
        this.decorationHeight = (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 间隔宽度（dimen资源）
     */
    public void setDecorationHeightRes(int dimenRes) {
        this.decorationHeight = context.getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * 间隔颜色（color资源）
     */
    public void setDecorationColorRes(int colorRes) {
        this.paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    /**
     * @return 数据项的位置（不含头部），不是数据项时返回-1
     */
    private int getDataPosition(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION occurs for views without a current adapter position, e.g. while being
        // removed.
        if (position == RecyclerView.NO_POSITION) {
            return -1;
        }
        if (adapter == null) {
            return position;
        }
        int type = adapter.getItemViewType(position);
        if (type == BaseQuickAdapter.HEADER_VIEW || type == BaseQuickAdapter.EMPTY_VIEW
                || type == BaseQuickAdapter.LOADING_VIEW) {
            return -1;
        }
        // With one header, adapter position 1 becomes data position 0, i.e. the first column.
        return position - adapter.getHeaderLayoutCount();
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            return ((GridLayoutManager) manager).getSpanCount();
        }
        return defaultSpanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = getDataPosition(view, parent);
        if (position < 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = getSpanCount(parent);
        int column = position % spanCount;
        int space = decorationHeight;
        if (includeEdge) {
            // Splits the gaps so adjacent cells always sum to space and the outer edges get space
            // too. With space 12 and 3 columns, left/right are 12/4, 8/8 and 4/12. Only the first
            // row gets a top gap, and every row gets a bottom gap.
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;
            outRect.top = position < spanCount ? space : 0;
            outRect.bottom = space;
        } else {
            // Without edges the outer sides get 0: with space 12 and 3 columns, left/right are
            // 0/8, 4/4 and 8/0. Rows after the first get a top gap.
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
            outRect.top = position >= spanCount ? space : 0;
            outRect.bottom = 0;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (getDataPosition(child, parent) < 0) {
                continue;
            }
            // The decorated bounds include the offsets and margins, so the four rectangles between
            // them and the child edges cover the whole gap.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // 间隔区域：装饰边界与子View之间的四条边
            c.drawRect(bounds.left, bounds.top, bounds.right, child.getTop(), paint);
            c.drawRect(bounds.left, child.getBottom(), bounds.right, bounds.bottom, paint);
            c.drawRect(bounds.left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), bounds.right, child.getBottom(), paint);
        }
    }
}
