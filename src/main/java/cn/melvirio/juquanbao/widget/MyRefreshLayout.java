/*
 * A pull-to-refresh header for the SmartRefreshLayout library: a FrameLayout that inflates a fixed
 * layout and hands itself to the refresh layout as the header view. Its drag, pull, release, state
 * and color callbacks are empty, so the header shows only what the inflated layout draws and moves
 * with the content. When a refresh ends it asks for a 500 ms pause before springing back.
 */
package cn.melvirio.juquanbao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.melvirio.juquanbao.R;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class MyRefreshLayout extends FrameLayout implements RefreshHeader {

    public MyRefreshLayout(Context context) {
        // The constructors chain down to the three-argument one, so creation from code or XML
        // always reaches init.
        this(context, null);
    }

    public MyRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passing this as root attaches the inflated children directly to this frame.
        inflate(context, R.layout.layout_my_refresh, this);
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header slide along with the content rather than stay fixed behind
        // it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 500;//延迟500毫秒之后再弹回
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Returning false tells the refresh layout this header ignores horizontal drags.
        return false;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }
}
