/*
 * A two-handle range selector. It draws a rectangular track with a round handle below each end and
 * a vertical line from the top of the view to each handle's center. onMeasure builds the track and
 * handles from the measured width. Touch down picks the handle under the finger, moves drag it
 * with clamping, and up ends the drag. Each handle's center is reported as a fraction of the track
 * width, 0 at the left edge and 1 at the right. The listener gets both fractions on every move and
 * the dragged handle's fraction on release.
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
import android.view.MotionEvent;
import android.view.View;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.util.DensityUtil;

/**
 * 视频截取控制
 */
public class VideoMarkView extends View implements View.OnTouchListener {
    private static final String TAG = "VideoMarkView";
    private Paint paint;
    private int measuredHeight;
    private int measuredWidth;
    private int lineColor;
    private int strokeWidth;
    private int trackHeight;
    private int trackWidth;
    private int handleWidth;
    private int handleColor;
    private Rect trackRect;
    private RectF leftHandle;
    private RectF rightHandle;
    private int defaultColor;
    /**
     * The listener is optional; a null listener means touches still move the handles but nothing
     * is reported.
     */
    private MarkChangedListener markChangedListener;
    /**
     * At most one of these is true, because the left hit zone ends before the left handle's right
     * edge, which never passes the right handle's left edge.
     */
    private boolean draggingLeft;
    private boolean draggingRight;
    /**
     * leftMin is the leftmost x of the left handle's left edge, and rightMax is the rightmost x of
     * the right handle's right edge.
     */
    private int leftMin;
    private int rightMax;

    public VideoMarkView(Context context) {
        this(context, null);
    }

    public VideoMarkView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoMarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取自定义属性和默认值
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VideoMarkView, defStyleAttr, 0);
        defaultColor = ContextCompat.getColor(context, R.color.colorAccent);
        lineColor = ta.getColor(R.styleable.VideoMarkView_lineColor, defaultColor);
        handleColor = ta.getColor(R.styleable.VideoMarkView_handleColor, defaultColor);
        strokeWidth = ta.getDimensionPixelSize(R.styleable.VideoMarkView_markStrokeWidth, DensityUtil.dp2px(context, 2));
        trackHeight = ta.getDimensionPixelSize(R.styleable.VideoMarkView_trackHeight, DensityUtil.dp2px(context, 60));
        handleWidth = ta.getDimensionPixelSize(R.styleable.VideoMarkView_handleWidth, DensityUtil.dp2px(context, 10));
        ta.recycle();
        // 创建画笔
        paint = new Paint();
        // The view handles its own touches, so a later setOnTouchListener call from outside would
        // replace this handling.
        this.setOnTouchListener(this);
    }

    public void setMarkChangedListener(MarkChangedListener markChangedListener) {
        this.markChangedListener = markChangedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();
        // Geometry is built on the first measure and again whenever the width changes.
        if (trackRect == null || trackRect.right != measuredWidth - handleWidth - strokeWidth / 2) {
            // Rebuilding puts both handles back at the track ends, so a width change discards the
            // current selection; the left handle must be built before the right, which copies its
            // top and bottom.
            initTrack();
            initLeftHandle();
            initRightHandle();
        }
    }

    private void initTrack() {
        // Half the stroke is inset on every side so the stroked border stays inside the view.
        // Example: width 400, handleWidth 10, strokeWidth 2 gives left 11, right 389, width 378.
        trackRect = new Rect(handleWidth + strokeWidth / 2, strokeWidth / 2, measuredWidth - handleWidth - strokeWidth / 2, trackHeight + strokeWidth / 2);
        trackWidth = trackRect.right - trackRect.left;
    }

    private void initRightHandle() {
        rightMax = trackRect.right + handleWidth;
        // The handle is a 2*handleWidth square whose center sits on the track's right edge; in the
        // example it spans 379 to 399.
        rightHandle = new RectF(trackRect.right - handleWidth, leftHandle.top, rightMax, leftHandle.bottom);
    }

    private void initLeftHandle() {
        leftMin = trackRect.left - handleWidth;
        // The handle sits just under the track's bottom stroke and is 2*handleWidth tall, so
        // drawOval draws a circle; in the example it spans 1 to 21.
        leftHandle = new RectF(leftMin, trackRect.bottom + strokeWidth / 2, trackRect.left + handleWidth, trackRect.bottom + strokeWidth / 2 + handleWidth * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(lineColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawRect(trackRect, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(handleColor);
        canvas.drawOval(leftHandle, paint);
        // The line runs at the handle's center x, the same point getLeftPos measures, from the top
        // of the view down to the handle.
        canvas.drawLine(leftHandle.left + handleWidth, 0, leftHandle.left + handleWidth, leftHandle.top, paint);

        canvas.drawOval(rightHandle, paint);
        // The right line also ends at leftHandle.top; both handles share the same top.
        canvas.drawLine(rightHandle.left + handleWidth, 0, rightHandle.left + handleWidth, leftHandle.top, paint);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The hit test runs only on down, so a drag that starts outside both zones moves
                // nothing.
                draggingLeft = isTouchingLeftHandle(eventX, eventY);
                draggingRight = isTouchingRightHandle(eventX, eventY);
                break;
            case MotionEvent.ACTION_UP:
                if (markChangedListener != null) {
                    if (draggingLeft) {
                        // Only the dragged handle's fraction is reported, and the listener cannot
                        // tell which handle it was.
                        markChangedListener.onMarkReleased(getLeftPos());
                    } else if (draggingRight) {
                        markChangedListener.onMarkReleased(getRightPos());
                    }
                }
                draggingLeft = false;
                draggingRight = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft) {
                    moveLeftHandle(eventX);
                }
                if (draggingRight) {
                    moveRightHandle(eventX);
                }
                if (draggingRight || draggingLeft) {
                    if (markChangedListener != null) {
                        markChangedListener.onMarksDragged(getLeftPos(), getRightPos());
                    }
                }
                break;
            default:
                break;
        }
        // Returning true for every event keeps the move and up events coming to this view after
        // the down.
        return true;
    }

    public void updateHandles() {
        if (rightHandle != null) {
            // Both handles go back to the track ends without calling the listener; this does
            // nothing before the first measure builds the handles.
            leftHandle.left = leftMin;
            leftHandle.right = leftHandle.left + handleWidth * 2;
            rightHandle.right = rightMax;
            rightHandle.left = rightHandle.right - 2 * handleWidth;
            invalidate();
        }
    }

    /**
     * 获取左游标cover视频的百分比
     */
    public float getLeftPos() {
        // The handle center minus the track left, divided by the track width. Example: at leftMin,
        // 1 + 10 - 11 = 0, giving 0.
        return (leftHandle.left + handleWidth - trackRect.left) * 1.0f / trackWidth;
    }

    /**
     * 获取右游标cover视频的百分比
     */
    public float getRightPos() {
        // At rightMax the handle left is 379, and 379 + 10 - 11 = 378, which gives 378 / 378 = 1.
        return (rightHandle.left + handleWidth - trackRect.left) * 1.0f / trackWidth;
    }


    private boolean isTouchingLeftHandle(float touchX, float touchY) {
        // The 60 is raw pixels, not dp. It widens the hit zone leftward and upward only, since the
        // right handle sits to the right.
        final int r = 60;
        return (touchX >= leftHandle.left - r && touchX < leftHandle.right)
                && (touchY >= (leftHandle.top - r) && touchY <= leftHandle.bottom);
    }

    private void moveLeftHandle(float eventX) {
        // Subtracting handleWidth puts the handle's center under the finger.
        leftHandle.left = eventX - handleWidth;
        if (leftHandle.left <= leftMin) {
            leftHandle.left = leftMin;
        }
        // Keeps the left handle's right edge at or before the right handle's left edge. Example:
        // right left 379, finger at 380 gives 370, clamped to 359.
        if (leftHandle.left > rightHandle.left - handleWidth * 2) {
            leftHandle.left = rightHandle.left - handleWidth * 2;
        }
        leftHandle.right = leftHandle.left + handleWidth * 2;
        invalidate();
    }

    private boolean isTouchingRightHandle(float touchX, float touchY) {
        final int r = 60;
        // Mirror of the left test: the 60 px margin extends right and up.
        return (touchX > rightHandle.left && touchX <= rightHandle.right + r)
                && (touchY >= rightHandle.top - r && touchY <= rightHandle.bottom);
    }

    private void moveRightHandle(float eventX) {
        rightHandle.left = eventX - handleWidth;
        if (rightHandle.left + handleWidth * 2 >= rightMax) {
            rightHandle.left = rightMax - handleWidth * 2;
        }
        // The right handle's left edge may touch, but not pass, the left handle's right edge, so
        // the two circles never overlap.
        if (rightHandle.left < leftHandle.right) {
            rightHandle.left = leftHandle.right;
        }
        rightHandle.right = rightHandle.left + handleWidth * 2;
        invalidate();
    }


    /**
     * Positions are fractions of the track width between 0 and 1; the two handle centers always
     * stay at least 2*handleWidth apart.
     */
    public interface MarkChangedListener {
        void onMarkReleased(float pos);

        void onMarksDragged(float leftPos, float rightPos);
    }
}
