// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which no registry here
// serves: only what the app uses, written from the app's use of it.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Pull-to-refresh container: one content view (a list) and a header above it. Pulling the content
 * down past the header's height and letting go refreshes; pulling up at the end of the list loads
 * more. The header moves down with the content (SpinnerStyle.Translate).
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;

    private RefreshHeader mRefreshHeader;
    private View mContent;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mNoMoreData;
    private RefreshState mState = RefreshState.None;

    /** how far the content is pulled down now, in px */
    private int mSpinner;
    private int mHeaderHeight;
    private float mDownY;
    private boolean mDragging;
    private final int mTouchSlop;
    private final RefreshKernel mKernel = new RefreshKernel() {
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mRefreshHeader == null) {
                mRefreshHeader = (RefreshHeader) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
        if (mRefreshHeader == null && sHeaderCreator != null) {
            setRefreshHeader(sHeaderCreator.createRefreshHeader(getContext(), this));
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mContent == null && !(child instanceof RefreshHeader)
                && (mRefreshHeader == null || child != mRefreshHeader.getView())) {
            mContent = child;
        }
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        if (header != null) {
            addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        // The library animates the header open; this stub jumps the content to the header's height
        // at once.
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            // After the header's delay the content snaps straight back to 0, where the library
            // animates it back.
            int delay = mRefreshHeader == null ? 0 : mRefreshHeader.onFinish(this, true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveSpinner(0);
                    setState(RefreshState.None);
                }
            }, delay);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading) {
            setState(RefreshState.None);
        }
        return this;
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        mState = state;
        if (old != state && mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        moveSpinner(mHeaderHeight);
        if (mRefreshHeader != null) {
            mRefreshHeader.onReleased(this, mHeaderHeight, maxDragHeight());
            mRefreshHeader.onStartAnimator(this, mHeaderHeight, maxDragHeight());
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    private int maxDragHeight() {
        return Math.max(mHeaderHeight * 2, getHeight() / 3);
    }

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        requestLayout();
        invalidate();
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mState == RefreshState.None && Math.abs(dy) > mTouchSlop) {
                    if (dy > 0 && mEnableRefresh && !canContentScroll(-1)) {
                        mDragging = true;
                    } else if (dy < 0 && canLoadMore() && !canContentScroll(1)) {
                        mDragging = true;
                    }
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && mState == RefreshState.None;
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dy > 0) {
                    int offset = Math.min((int) (dy / 2), maxDragHeight());
                    moveSpinner(offset);
                    setState(offset >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    if (mRefreshHeader != null) {
                        mRefreshHeader.onPulling(percent(offset), offset, mHeaderHeight, maxDragHeight());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (dy > 0) {
                    if (mRefreshHeader != null) {
                        mRefreshHeader.onReleasing(percent(mSpinner), mSpinner, mHeaderHeight, maxDragHeight());
                    }
                    if (mState == RefreshState.ReleaseToRefresh && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        moveSpinner(0);
                        setState(RefreshState.None);
                    }
                } else if (dy < 0 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // The library has refresh footers, and its content moves up to show one while
                    // loading. This stub has none, so nothing moves: loading starts as soon as an
                    // upward drag past the touch slop is released at the list's end.
                    startLoadMore();
                }
                return true;
        }
        return true;
    }

    private float percent(int offset) {
        return mHeaderHeight == 0 ? 1f : offset * 1f / mHeaderHeight;
    }

    private boolean canLoadMore() {
        // No-more-data only blocks further upward pulls here; the library's footer also shows that
        // state.
        return mEnableLoadMore && !mNoMoreData && mLoadMoreListener != null;
    }

    private boolean canContentScroll(int direction) {
        return mContent != null && mContent.canScrollVertically(direction);
    }

    // ------------------------------------------------------------------ layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int contentHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            int lpHeight = header.getLayoutParams() == null ? 0 : header.getLayoutParams().height;
            header.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY), lpHeight > 0
                    ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int headerHeight = header.getMeasuredHeight();
            if (headerHeight != mHeaderHeight) {
                mHeaderHeight = headerHeight;
                mRefreshHeader.onInitialized(mKernel, mHeaderHeight, Math.max(mHeaderHeight * 2, height / 3));
            }
        }
        if (mContent != null) {
            mContent.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mContent != null) {
            mContent.layout(left, top + mSpinner, left + mContent.getMeasuredWidth(),
                    top + mSpinner + mContent.getMeasuredHeight());
        }
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            header.layout(left, top + mSpinner - mHeaderHeight, left + header.getMeasuredWidth(), top + mSpinner);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
