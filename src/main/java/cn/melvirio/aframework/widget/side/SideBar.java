/*
 * A vertical index bar that draws the 28 LETTERS evenly over its padded height and maps a touch's
 * Y position to a letter index. onTouchEvent keeps the pressed index in choose and calls the
 * listener and fills the optional dialogView only when that index changes; onDraw then paints that
 * letter bold in the pressed color. Releasing or cancelling clears choose, hides dialogView and
 * restores the normal background.
 */
package cn.melvirio.aframework.widget.side;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：↑、A-Z、#，按下或滑过字母时回调并在dialogView中显示该字母
 */
public class SideBar extends View {

    public static final String[] LETTERS = {"↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnPressDownLetterListener onPressDownLetterListener;
    private TextView dialogView;
    /**
     * Index into LETTERS of the letter under the finger, or -1 when not pressed; onTouchEvent
     * compares against it so a move within one letter fires no callback.
     */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int letterColorNormal = Color.GRAY;
    private int letterColorPressed = Color.BLACK;
    private int bgColorNormal = Color.TRANSPARENT;
    private int bgColorPressed = Color.TRANSPARENT;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Centered alignment makes the x passed to drawText the horizontal middle of the view.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 按下字母时显示该字母的TextView
     */
    public void setDialogView(TextView dialogView) {
        this.dialogView = dialogView;
    }

    public void setLetterColor(int normal, int pressed) {
        this.letterColorNormal = normal;
        this.letterColorPressed = pressed;
        invalidate();
    }

    /**
     * 未按下和按下时的背景色（两者相同时按下不换背景，之后设置的背景资源保持不变）
     */
    public void setBackgroundColor(int normal, int pressed) {
        this.bgColorNormal = normal;
        this.bgColorPressed = pressed;
        // Applies the normal color at once through View's one-argument setBackgroundColor.
        setBackgroundColor(normal);
    }

    public void setOnPressDownLetterListener(OnPressDownLetterListener onPressDownLetterListener) {
        this.onPressDownLetterListener = onPressDownLetterListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        float itemHeight = height * 1f / LETTERS.length;
        // Text size is the smaller of 80% of a letter slot and 80% of the width, so letters fit
        // both a narrow and a short bar.
        paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? letterColorPressed : letterColorNormal);
            paint.setFakeBoldText(i == choose);
            // The baseline is the slot center minus half of descent plus ascent, which centers the
            // glyph vertically inside slot i.
            float y = getPaddingTop() + itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    /**
     * @return 触摸位置对应的字母下标
     */
    private int letterIndexAt(float y) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return -1;
        }
        // Scales Y inside the padded area to the range 0..28; with a 560px height and no padding,
        // y = 100 gives 100 / 560 * 28 = 5, which is "E". The clamp keeps drags above or below the
        // bar on the first or last letter.
        int index = (int) ((y - getPaddingTop()) / height * LETTERS.length);
        return Math.max(0, Math.min(LETTERS.length - 1, index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (bgColorPressed != bgColorNormal) {
                    setBackgroundColor(bgColorPressed);
                }
                int index = letterIndexAt(event.getY());
                // -1 only comes from a zero-height view; the listener and dialog are updated only
                // when the letter differs from the previous one.
                if (index != -1 && index != choose) {
                    choose = index;
                    if (onPressDownLetterListener != null) {
                        onPressDownLetterListener.onPressDownLetter(index, LETTERS[index]);
                    }
                    if (dialogView != null) {
                        dialogView.setText(LETTERS[index]);
                        dialogView.setVisibility(VISIBLE);
                    }
                    invalidate();
                }
                // Returning true for DOWN keeps the MOVE and UP events of the same gesture coming
                // to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (bgColorPressed != bgColorNormal) {
                    setBackgroundColor(bgColorNormal);
                }
                choose = -1;
                if (dialogView != null) {
                    dialogView.setVisibility(INVISIBLE);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnPressDownLetterListener {
        void onPressDownLetter(int index, String letter);
    }
}
