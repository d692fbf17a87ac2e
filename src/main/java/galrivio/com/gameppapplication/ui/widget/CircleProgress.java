/*
 * A ring progress view. It draws a full circle in the orbit color, then an arc in the progress
 * color that starts at twelve o'clock and sweeps clockwise in proportion to progress /
 * maxProgress. A whole-number percentage can be drawn in the center. Attributes come from XML with
 * defaults; onMeasure caches the size and onDraw derives the radius and text baseline from it.
 * Only setProgress triggers a redraw; the other setters take effect on the next draw.
 */
package galrivio.com.gameppapplication.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.util.DensityUtil;

/**
 * 旋转的进度条
 */
public class CircleProgress extends View {
    private static final String TAG = "CircleProgress";
    /**
     * One Paint is shared by every draw step, so each step sets its own color, style and width
     * before drawing.
     */
    private Paint paint;
    private int orbitWidth;
    private int textSize;
    private boolean enableText;
    private int colorProgress;
    private int colorOrbit;
    private int colorText;
    /**
     * Default maxProgress is 100 and progress is 0, so the view starts as an empty ring showing
     * 0%.
     */
    private int maxProgress;
    private int progress;
    private int measuredWidth;
    private int measuredHeight;
    private int radius;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取自定义属性和默认值
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgress, defStyleAttr, 0);
        orbitWidth = ta.getDimensionPixelSize(R.styleable.CircleProgress_orbitWidth, DensityUtil.dp2px(context, 2));//圆环宽度
        textSize = ta.getDimensionPixelSize(R.styleable.CircleProgress_textSize, DensityUtil.sp2px(context, 12));
        enableText = ta.getBoolean(R.styleable.CircleProgress_enableText, true);
        final int defaultColorProgress = ContextCompat.getColor(context, R.color.colorAccent);
        final int defaultColorOrbit = ContextCompat.getColor(context, R.color.cardview_light_background);
        colorProgress = ta.getColor(R.styleable.CircleProgress_colorProgress, defaultColorProgress);
        colorOrbit = ta.getColor(R.styleable.CircleProgress_colorOrbit, defaultColorOrbit);
        colorText = ta.getColor(R.styleable.CircleProgress_colorText, defaultColorProgress);
        maxProgress = ta.getInt(R.styleable.CircleProgress_maxProgress, 100);
        progress = ta.getInt(R.styleable.CircleProgress_progress, 0);
        ta.recycle();
        // 创建画笔
        paint = new Paint();
    }

    public int getOrbitWidth() {
        return orbitWidth;
    }

    public void setOrbitWidth(int orbitWidth) {
        this.orbitWidth = orbitWidth;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;

    }

    public boolean isEnableText() {
        return enableText;
    }

    public void setEnableText(boolean enableText) {
        this.enableText = enableText;

    }

    public int getColorProgress() {
        return colorProgress;
    }

    public void setColorProgress(int colorProgress) {
        this.colorProgress = colorProgress;
    }

    public int getColorOrbit() {
        return colorOrbit;
    }

    public void setColorOrbit(int colorOrbit) {
        this.colorOrbit = colorOrbit;
    }

    public int getColorText() {
        return colorText;
    }

    public void setColorText(int colorText) {
        this.colorText = colorText;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius fits the shorter side, minus the orbit width so the centered stroke stays
        // inside. Example: 200x120 with orbitWidth 4 gives radius 60 - 4 = 56.
        if (measuredWidth > measuredHeight) {//画布不是正方形
            radius = (measuredHeight / 2 - orbitWidth);
        } else {
            radius = (measuredWidth / 2 - orbitWidth);
        }
        final int center_x = getWidth() / 2;
        final int center_y = getHeight() / 2;
        // 画圆环
        paint.setColor(colorOrbit);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(orbitWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(center_x, center_y, radius, paint);

        // 画弧
        paint.setColor(colorProgress);
        RectF oval = new RectF(center_x - radius, center_y - radius, center_x + radius, center_y + radius);
        // The sweep is 360 × progress / max starting at -90 (top). Example: 25 of 100 sweeps 90°,
        // ending at three o'clock.
        canvas.drawArc(oval, -90, 360 * (progress * 1.0f / maxProgress), false, paint);

        // 画字
        if (enableText) {
            Rect rect = new Rect();
            paint.setColor(colorText);
            paint.setTextSize(textSize);
            // Stroke width 0 is set for the text only; the next onDraw sets the ring's width again
            // before drawing the circle.
            paint.setStrokeWidth(0);
            String text = getProgressText();
            paint.getTextBounds(text, 0, text.length(), rect);//rect存放了字符的测量数据
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // This centers the font's top-to-bottom box vertically. Example: height 100, top -30,
            // bottom 8 gives (100 - 8 - 30) / 2 + 30 = 61, so the text spans 31 to 69 around 50.
            int baseline = (measuredHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            // The text is centered horizontally from its measured bounds.
            canvas.drawText(text, center_x - rect.width() / 2, baseline, paint);
        }
    }

    /**
     * 用于获取进度文本
     *
     * @return 进度文本
     */
    public String getProgressText() {
        String text;
        // The fraction is scaled to percent and truncated by the int cast. Example: 37 of 120
        // gives 30.83, shown as "30%".
        int value = (int) (progress * 1.0f / maxProgress * 100);
        text = value + "%";
        return text;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The cached size is used for the radius and the text baseline, while the center uses
        // getWidth()/getHeight().
        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();
    }
}
