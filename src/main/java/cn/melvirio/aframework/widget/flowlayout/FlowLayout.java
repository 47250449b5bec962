/*
 * A ViewGroup that wraps its children into rows. onMeasure walks the visible children, adding up
 * their margin-inclusive widths until the next one would overflow the padded width, then starts a
 * new row, and it sums the row heights. onLayout repeats the same wrapping with the measured sizes
 * and hands each row to layoutLine, which places it at the left, center or right according to
 * gravity. Children must carry MarginLayoutParams, which the generateLayoutParams overrides
 * provide.
 */
package cn.melvirio.aframework.widget.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.aframework.R;

/**
 * 流式布局：子View从左到右排列，一行放不下时换行；每行可左对齐、居中或右对齐（gravity属性）
 */
public class FlowLayout extends ViewGroup {

    /**
     * These values are compared with the gravity attribute. Any value other than 0 or 1 lays rows
     * out from the left.
     */
    private static final int LEFT = -1;
    private static final int CENTER = 0;
    private static final int RIGHT = 1;

    private int gravity;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the TagFlowLayout styleable. Without the attribute, the default is LEFT.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        gravity = ta.getInt(R.styleable.TagFlowLayout_gravity, LEFT);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so every child stays on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // lineWidth > 0 keeps a row's first child on that row even when it alone is wider than
            // the space, so no empty rows occur. With max 300 and widths 120, 120 and 100: 240
            // fits, 240 + 100 = 340 wraps, giving rows of 240 and 100.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                // Before wrapping, the finished row's width and height are recorded.
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // The last row is never closed inside the loop, so it is added here along with the
        // padding.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize clamps to the limit under AT_MOST and returns the given size under EXACTLY.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the actual laid-out width, so rows match what is drawn.
        int maxLineWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        List<View> line = new ArrayList<>();
        int lineWidth = 0;
        int lineHeight = 0;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Uses the same wrap rule as onMeasure, so the rows here match the ones measured.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                layoutLine(line, lineWidth, maxLineWidth, top);
                top += lineHeight;
                line.clear();
                lineWidth = 0;
                lineHeight = 0;
            }
            line.add(child);
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Flushes the last row. With no visible children, the list is empty and nothing is placed.
        layoutLine(line, lineWidth, maxLineWidth, top);
    }

    private void layoutLine(List<View> line, int lineWidth, int maxLineWidth, int top) {
        int left = getPaddingLeft();
        if (gravity == CENTER) {
            // Free space is split evenly: with max 300 and a row of 240, the row starts 30px in.
            // For a lone child wider than the space, the offset is negative.
            left += (maxLineWidth - lineWidth) / 2;
        } else if (gravity == RIGHT) {
            left += maxLineWidth - lineWidth;
        }
        for (View child : line) {
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Margins are added around each child, so positions match the margin-inclusive widths
            // used for wrapping.
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
    }

    /**
     * These overrides make XML, default and converted params all MarginLayoutParams, which the
     * casts in measure and layout rely on.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for plain LayoutParams makes addView convert them through
        // generateLayoutParams(LayoutParams).
        return p instanceof MarginLayoutParams;
    }
}
