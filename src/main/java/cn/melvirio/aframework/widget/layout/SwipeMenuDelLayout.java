/*
 * Lays out child 0 as the content and every later child as a menu panel placed outside the
 * content, on the right when leftSwipe is set and on the left otherwise. The menu is revealed by
 * scrolling this view horizontally. A horizontal drag past the touch slop is intercepted, and
 * onTouchEvent scrolls by the finger's movement, clamped to the total menu width. On release the
 * view snaps fully open if more than half of the menu shows, and closed otherwise. A static field
 * shared by all instances records the open menu, so in ios mode a new touch on another instance,
 * or another instance expanding, closes it first.
 */
package cn.melvirio.aframework.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import cn.melvirio.aframework.R;

/**
 * 侧滑删除布局：第一个子View是内容，其余子View是菜单（如删除按钮），横向滑动露出菜单。
 * swipeEnable：是否可滑动；leftSwipe：向左滑（菜单在右侧，默认）；ios：打开一个时其它的自动关闭
 */
public class SwipeMenuDelLayout extends ViewGroup {

    /**
     * 当前打开的菜单（ios模式下同一时间只打开一个）
     */
    private static SwipeMenuDelLayout openedMenu;

    private boolean swipeEnable;
    private boolean ios;
    private boolean leftSwipe;
    /**
     * Sum of the measured widths of the visible menu children; it is recomputed on each measure
     * and is the scroll limit.
     */
    private int menuWidth;
    private int touchSlop;
    /**
     * downX and downY are where the gesture started, and lastX is the previous x used for
     * step-by-step scrolling.
     */
    private float downX, downY, lastX;
    private boolean dragging;

    public SwipeMenuDelLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuDelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuDelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwipeMenuDelLayout);
        swipeEnable = ta.getBoolean(R.styleable.SwipeMenuDelLayout_swipeEnable, true);
        ios = ta.getBoolean(R.styleable.SwipeMenuDelLayout_ios, true);
        leftSwipe = ta.getBoolean(R.styleable.SwipeMenuDelLayout_leftSwipe, true);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Only the content decides this layout's size, measured with the parent's specs plus
            // its margins; menu children add nothing to it.
            if (i == 0) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
        }
        width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // 菜单与内容同高
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            // A positive layout width is used exactly; match_parent, wrap_content or 0 let the
            // menu take its natural width.
            int menuWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(menuWidthSpec, menuHeightSpec);
            // For example, two menu buttons of 80 and 120 px give menuWidth 200.
            menuWidth += child.getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // right follows the content's outer right edge, margin included, where right-side menus
        // start; left steps leftwards from the padding edge for left-side menus.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                child.layout(cl, top + lp.topMargin, cl + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
                right = cl + child.getMeasuredWidth() + lp.rightMargin;
            } else if (leftSwipe) {
                // 菜单依次排在内容右侧
                child.layout(right, top, right + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                right += child.getMeasuredWidth();
            } else {
                // 菜单依次排在内容左侧
                left -= child.getMeasuredWidth();
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before interception and regardless of swipeEnable, so any touch on another instance
        // closes the open one.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ios && openedMenu != null && openedMenu != this) {
            // 点别处时先关闭已打开的菜单
            openedMenu.quickClose();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down event is recorded here as well as in onTouchEvent, because when a child
                // takes the touch only this method sees it.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // A drag starts once horizontal travel is past the slop and greater than vertical
                // travel; the parent is then asked not to intercept the rest of the gesture.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // 菜单打开时点内容区域只关闭菜单
                if (getScrollX() != 0 && isOnContent(ev.getX())) {
                    quickClose();
                    // Returning true takes the up away from the child, which gets a cancel
                    // instead, so the tap only closes the menu.
                    return true;
                }
                break;
        }
        // Once dragging, returning true sends the rest of the gesture to onTouchEvent.
        return dragging;
    }

    private boolean isOnContent(float x) {
        View content = getChildAt(0);
        // Event x is in view coordinates, so adding scrollX maps it into child layout coordinates;
        // for example, scrolled 200 with x 50 tests content x 250.
        float contentX = x + getScrollX();
        return content != null && contentX >= content.getLeft() && contentX <= content.getRight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Returning true on down keeps the gesture coming here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // dx is positive when the finger moves left, which raises scrollX and reveals a
                // right-side menu.
                float dx = lastX - ev.getX();
                lastX = ev.getX();
                int scrollX = (int) (getScrollX() + dx);
                // Clamps to [0, menuWidth] for left swipe and [-menuWidth, 0] otherwise; for
                // example, menuWidth 200 with scrollX 150 and dx 80 gives 200.
                scrollTo(leftSwipe ? Math.max(0, Math.min(menuWidth, scrollX)) : Math.min(0, Math.max(-menuWidth, scrollX)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                // Integer half of the menu: with menuWidth 200, a scroll of 101 opens and a scroll
                // of 100 closes.
                if (Math.abs(getScrollX()) > menuWidth / 2) {
                    expand();
                } else {
                    quickClose();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void expand() {
        // In ios mode the previous open menu is closed first; without it, the field is simply
        // overwritten, so only the latest opened menu is tracked.
        if (ios && openedMenu != null && openedMenu != this) {
            openedMenu.quickClose();
        }
        openedMenu = this;
        scrollTo(leftSwipe ? menuWidth : -menuWidth, 0);
    }

    /**
     * 立即关闭菜单（如删除一项之前）
     */
    public void quickClose() {
        // The shared reference is cleared only when it points here, so closing an already closed
        // view leaves another open menu tracked; scrollTo jumps without animation.
        if (openedMenu == this) {
            openedMenu = null;
        }
        scrollTo(0, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (openedMenu == this) {
            openedMenu = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Margin params are required because onMeasure and onLayout cast child 0's params to
        // MarginLayoutParams.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for other params makes the framework convert them through
        // generateLayoutParams(LayoutParams) when a child is added.
        return p instanceof MarginLayoutParams;
    }
}
