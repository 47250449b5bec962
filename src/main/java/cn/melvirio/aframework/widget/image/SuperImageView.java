/*
 * Draws an image clipped to a circle, a rounded rectangle or its plain bounds. It then optionally
 * adds a translucent overlay inside the same shape while pressed, and a border stroked just inside
 * the edge. The shape is rebuilt into clipPath from the current size on every draw, so the setters
 * only store a value and invalidate. When ratio is positive, the measured height is derived from
 * the measured width.
 */
package cn.melvirio.aframework.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.melvirio.aframework.R;

/**
 * 多形状图片：圆形、圆角矩形或原样，可加边框、按下时的遮罩，可按宽高比确定高度
 */
public class SuperImageView extends ImageView {

    /**
     * These values match the shape_type attribute; any other value is clipped and bordered like
     * SHAPE_NONE.
     */
    private static final int SHAPE_NONE = 0;
    private static final int SHAPE_ROUND = 1;
    private static final int SHAPE_RECTANGLE = 2;

    private int shapeType;
    private int borderWidth;
    private int borderColor;
    private int radius;
    private int pressColor;
    /**
     * Opacity applied to pressColor on Paint's 0 to 255 alpha scale.
     */
    private int pressAlpha;
    /**
     * 高/宽，大于0时高度按宽度计算
     */
    private float ratio;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public SuperImageView(Context context) {
        this(context, null);
    }

    public SuperImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SuperImageView);
        borderColor = ta.getColor(R.styleable.SuperImageView_super_image_view_border_color, Color.WHITE);
        borderWidth = ta.getDimensionPixelSize(R.styleable.SuperImageView_super_image_view_border_width, 0);
        pressAlpha = ta.getInteger(R.styleable.SuperImageView_super_image_view_press_alpha, 0x42);
        pressColor = ta.getColor(R.styleable.SuperImageView_super_image_view_press_color, Color.BLACK);
        radius = ta.getDimensionPixelSize(R.styleable.SuperImageView_super_image_view_radius, 0);
        shapeType = ta.getInt(R.styleable.SuperImageView_super_image_view_shape_type, SHAPE_NONE);
        ratio = ta.getFloat(R.styleable.SuperImageView_super_image_view_ratio, 0f);
        int ratioWidth = ta.getInt(R.styleable.SuperImageView_super_image_view_ratio_width, 0);
        int ratioHeight = ta.getInt(R.styleable.SuperImageView_super_image_view_ratio_height, 0);
        // An explicit ratio wins; otherwise ratio_width and ratio_height give height over width,
        // so 16 and 9 give 9 / 16 = 0.5625.
        if (ratio <= 0 && ratioWidth > 0 && ratioHeight > 0) {
            ratio = ratioHeight * 1f / ratioWidth;
        }
        ta.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        pressPaint.setStyle(Paint.Style.FILL);
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int width = getMeasuredWidth();
            // Only the height is replaced, and the width stays as the superclass measured it; for
            // example, 400 px wide with ratio 0.5625 gives 225 px.
            setMeasuredDimension(width, (int) (width * ratio));
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws on every state change, so the press overlay follows the pressed state.
        invalidate();
    }

    /**
     * 形状的轮廓，SHAPE_NONE时返回false
     */
    private boolean buildShapePath() {
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        if (shapeType == SHAPE_ROUND) {
            // The circle is centred and its diameter is the shorter side; for example, 200x100
            // gives radius 50 at (100, 50).
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            return true;
        } else if (shapeType == SHAPE_RECTANGLE) {
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
            return true;
        }
        // For SHAPE_NONE the path still covers the full bounds, so the press overlay has an area
        // to fill even though no clip is applied.
        clipPath.addRect(rect, Path.Direction.CW);
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean shaped = buildShapePath();
        // The clip is saved and then restored before the border, so the border is drawn without
        // the clip.
        int save = canvas.save();
        if (shaped) {
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
        // The overlay needs the view to be both pressed and clickable, and it is drawn inside the
        // clip.
        if (isPressed() && isClickable()) {
            pressPaint.setColor(pressColor);
            pressPaint.setAlpha(pressAlpha);
            canvas.drawPath(clipPath, pressPaint);
        }
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // The stroke is centred on its outline, so it is inset by half its width to stay
            // inside the view; for example, width 4 on a 100x100 circle gives radius 50 - 2 = 48.
            float half = borderWidth / 2f;
            if (shapeType == SHAPE_ROUND) {
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - half, borderPaint);
            } else {
                rect.set(half, half, getWidth() - half, getHeight() - half);
                float r = shapeType == SHAPE_RECTANGLE ? radius : 0;
                canvas.drawRoundRect(rect, r, r, borderPaint);
            }
        }
    }
}
