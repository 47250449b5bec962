/*
 * A single-column picker that draws a list of strings around currentItem over a background and a
 * selection drawable. Vertical drags add up in offset, and each time offset passes half a row the
 * selection moves one step and the listener is told; releasing snaps offset back to 0. setItems
 * replaces the list and selection without calling the listener, so a listener can rebuild wheels
 * from inside onChanged.
 */
package cn.melvirio.aframework.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.aframework.R;

/**
 * 滚轮选择器：上下拖动选择一项，中间一行为选中项（背景wheel_bg，选中框wheel_val）
 */
public class WheelView extends View {

    /**
     * Rows shown at once; the measured height is this many rows plus padding.
     */
    private static final int VISIBLE_ITEMS = 5;

    private List<String> items = new ArrayList<>();
    private int currentItem;
    /**
     * 拖动中的偏移（px），正数表示内容向下移动
     */
    private float offset;
    private float lastY;
    /**
     * Row height in pixels, 40dp converted for the display density.
     */
    private int itemHeight;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable bgDrawable;
    private Drawable valDrawable;
    private OnWheelChangedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        bgDrawable = ContextCompat.getDrawable(context, R.drawable.wheel_bg);
        valDrawable = ContextCompat.getDrawable(context, R.drawable.wheel_val);
    }

    public void setItems(List<String> items, int currentItem) {
        this.items = items;
        // Clamps the index into the list; an empty list leaves it at 0.
        setCurrentItemInternal(Math.max(0, Math.min(items.size() - 1, currentItem)), false);
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public int getItemCount() {
        return items.size();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    private void setCurrentItemInternal(int item, boolean notify) {
        int old = currentItem;
        currentItem = item;
        if (notify && old != item && listener != null) {
            listener.onChanged(this, old, item);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // The width fits a four-digit year label with room to spare; resolveSize lets an EXACTLY
        // or AT_MOST parent limit both sizes.
        int width = resolveSize((int) (paint.measureText("0000年") * 1.5f), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (bgDrawable != null) {
            bgDrawable.setBounds(0, 0, width, height);
            bgDrawable.draw(canvas);
        }
        float centerY = height / 2f;
        if (valDrawable != null) {
            valDrawable.setBounds(0, (int) (centerY - itemHeight / 2f), width, (int) (centerY + itemHeight / 2f));
            valDrawable.draw(canvas);
        }
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        // Draws three rows on each side of the center, one more than the two visible ones, so a
        // row sliding in during a drag is already drawn.
        int range = VISIBLE_ITEMS / 2 + 1;
        for (int i = currentItem - range; i <= currentItem + range; i++) {
            if (i < 0 || i >= items.size()) {
                continue;
            }
            // Each row sits a whole number of rows from the center, shifted by the live drag
            // offset; a row within half a row of the center is drawn black.
            float y = centerY + (i - currentItem) * itemHeight + offset;
            float distance = Math.abs(y - centerY) / itemHeight;
            paint.setColor(distance < 0.5f ? Color.BLACK : Color.GRAY);
            canvas.drawText(items.get(i), width / 2f, y - textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag until the finger
                // lifts.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // 拖过一整行就换一项
                while (offset > itemHeight / 2f && currentItem > 0) {
                    offset -= itemHeight;
                    setCurrentItemInternal(currentItem - 1, true);
                }
                while (offset < -itemHeight / 2f && currentItem < items.size() - 1) {
                    offset += itemHeight;
                    setCurrentItemInternal(currentItem + 1, true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 回到整行位置
                offset = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }
}
