/*
 * A ViewFlipper that shows one child at a time and, once setViews has given it two or more
 * children, moves to the next child every three seconds with the marquee in and out animations;
 * zero or one child stays still.
 */
package cn.melvirio.aframework.widget.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.List;

import cn.melvirio.aframework.R;

/**
 * 上下滚动的跑马灯（如快报）：每隔几秒向上切换到下一条
 */
public class UPMarqueeView extends ViewFlipper {

    /**
     * Flip interval in milliseconds.
     */
    private static final int INTERVAL = 3000;

    public UPMarqueeView(Context context) {
        this(context, null);
    }

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(context, R.anim.anim_marquee_in);
        setOutAnimation(context, R.anim.anim_marquee_out);
    }

    /**
     * 设置要滚动的条目（替换原有条目），多于一条时开始滚动
     */
    public void setViews(List<View> views) {
        // Stopping before clearing keeps the flip timer from running while children are replaced;
        // a null list leaves the view empty and stopped.
        stopFlipping();
        removeAllViews();
        if (views == null) {
            return;
        }
        for (View view : views) {
            addView(view);
        }
        if (views.size() > 1) {
            startFlipping();
        }
    }
}
