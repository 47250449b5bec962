/*
 * Reserves and paints a gap after every RecyclerView item except the adapter's last one: below
 * items in vertical mode, or to their right in horizontal mode. getItemOffsets and onDraw both
 * test isLast, so an item skipped by one is skipped by the other. Size and color start from the
 * divider dimen and color resources and can be replaced by resource id.
 */
package com.scwang.smartrefresh.layout.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.R;

/**
 * 列表分割线：每一项之后留出一条分割线（最后一项除外），默认为细灰线
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 竖直列表（默认）：分割线在每项的下方
     */
    public static final int VERTICAL_LIST = 0;
    /**
     * 水平列表：分割线在每项的右侧
     */
    public static final int HORIZONTAL_LIST = 1;

    private Context context;
    /**
     * Any value other than HORIZONTAL_LIST behaves as vertical.
     */
    private int orientation;
    private int decorationHeight;
    private Paint paint;

    public ListItemDecoration(Context context) {
        this(context, VERTICAL_LIST);
    }

    public ListItemDecoration(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
        this.decorationHeight = context.getResources().getDimensionPixelSize(R.dimen.height_divider);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(ContextCompat.getColor(context, R.color.colorDivider));
    }

    /**
     * 分割线高度（dimen资源）
     */
    public void setDecorationHeightRes(int dimenRes) {
        this.decorationHeight = context.getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * 分割线颜色（color资源）
     */
    public void setDecorationColorRes(int colorRes) {
        this.paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    /**
     * Also returns true when there is no adapter, so nothing is reserved or drawn then.
     */
    private boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        return adapter == null || position == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == HORIZONTAL_LIST) {
            outRect.set(0, 0, decorationHeight, 0);
        } else {
            outRect.set(0, 0, 0, decorationHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == HORIZONTAL_LIST) {
                // The bar starts past the child's right margin and spans the child's height.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, child.getTop(), left + decorationHeight, child.getBottom(), paint);
            } else {
                int top = child.getBottom() + params.bottomMargin;
                // The vertical-mode bar spans the parent's full width inside its padding, not just
                // the child's width.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + decorationHeight, paint);
            }
        }
    }
}
