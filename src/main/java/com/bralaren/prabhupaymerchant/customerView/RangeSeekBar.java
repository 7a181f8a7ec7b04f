/*
 * Draws a gray track with a colored span and two round thumbs between a selected min and max.
 * Values map to x across the width inside the padding, inset by one thumb radius at each end so
 * the thumbs stay inside the view. On touch down the nearer thumb is chosen, then moved on each
 * move and on up. moveThumb clamps it against the other thumb so they never cross.
 */
package com.bralaren.prabhupaymerchant.customerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bralaren.prabhupaymerchant.R;

/**
 * A slider with two thumbs selecting a range inside [min, max]. The listener is told about
 * changes the user makes by dragging, not about values set in code.
 */
public class RangeSeekBar extends View {

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, float minValue, float maxValue);
    }

    /**
     * Which thumb the current gesture drags; THUMB_NONE between gestures.
     */
    private static final int THUMB_NONE = 0;
    private static final int THUMB_MIN = 1;
    private static final int THUMB_MAX = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float thumbRadius;
    private float lineHeight;
    private int activeColor;

    /**
     * The defaults give a 0 to 100 range with all of it selected.
     */
    private float absoluteMin = 0f;
    private float absoluteMax = 100f;
    private float selectedMin = 0f;
    private float selectedMax = 100f;
    private int pressedThumb = THUMB_NONE;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBar(Context context) {
        super(context);
        init(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        lineHeight = 4 * density;
        activeColor = ContextCompat.getColor(context, R.color.colorPrimary);
        setFocusable(true);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the bounds and resets the selection to the whole range, so the selected values are set
     * after this.
     */
    public void setRangeValues(float min, float max) {
        // Arguments in either order give the same range: setRangeValues(50, 10) gives 10 to 50.
        absoluteMin = Math.min(min, max);
        absoluteMax = Math.max(min, max);
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
        invalidate();
    }

    /**
     * Clamped into [range min, selected max].
     */
    public void setSelectedMinValue(float value) {
        // The min can't pass the current selected max: with 0 to 20 selected, setting the min to
        // 50 gives 20.
        selectedMin = clamp(value, absoluteMin, selectedMax);
        invalidate();
    }

    /**
     * Clamped into [selected min, range max].
     */
    public void setSelectedMaxValue(float value) {
        // Likewise the max can't drop below the selected min, so the order of the two setter calls
        // matters.
        selectedMax = clamp(value, selectedMin, absoluteMax);
        invalidate();
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    private float valueToX(float value) {
        float range = absoluteMax - absoluteMin;
        // An empty range puts every value at the left end instead of dividing by zero.
        float fraction = range == 0 ? 0 : (value - absoluteMin) / range;
        float left = getPaddingLeft() + thumbRadius;
        // The track runs from the left padding plus one radius to the width minus the right
        // padding and one radius. With width 200px, no padding and radius 20px, value 50 of 0 to
        // 100 maps to 20 + 0.5 × 160 = 100.
        float width = getWidth() - getPaddingRight() - thumbRadius - left;
        return left + fraction * Math.max(0, width);
    }

    private float xToValue(float x) {
        float left = getPaddingLeft() + thumbRadius;
        float width = getWidth() - getPaddingRight() - thumbRadius - left;
        // Before layout, or when the view is narrower than two thumbs, any touch maps to the range
        // min.
        if (width <= 0)
            return absoluteMin;
        // Touches beyond either end clamp to the range ends.
        float fraction = clamp((x - left) / width, 0f, 1f);
        return absoluteMin + fraction * (absoluteMax - absoluteMin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Height is one thumb diameter plus vertical padding, then fitted to the parent's spec.
        int height = Math.round(2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Vertical centre of the content area, between the top and bottom padding.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        // The full track is drawn first so the selected span covers it.
        canvas.drawRect(valueToX(absoluteMin), centerY - lineHeight / 2, valueToX(absoluteMax),
                centerY + lineHeight / 2, paint);

        paint.setColor(activeColor);
        canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, paint);
        canvas.drawCircle(minX, centerY, thumbRadius, paint);
        canvas.drawCircle(maxX, centerY, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;

        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float minX = valueToX(selectedMin);
                float maxX = valueToX(selectedMax);
                // The nearer thumb wins and a tie goes to max. The exception is both thumbs on the
                // same spot with the touch left of it: min is taken so a collapsed range can still
                // be widened to the left.
                if (Math.abs(x - minX) < Math.abs(x - maxX) || (x < minX && minX == maxX))
                    pressedThumb = THUMB_MIN;
                else
                    pressedThumb = THUMB_MAX;
                setPressed(true);
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                // On down the chosen thumb jumps to the finger.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
                // The thumb is moved before pressedThumb is cleared, or moveThumb would ignore
                // this last position.
                moveThumb(x);
                pressedThumb = THUMB_NONE;
                setPressed(false);
                // Reports the finished gesture as a click.
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel keeps the last moved position and only ends the drag.
                pressedThumb = THUMB_NONE;
                setPressed(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(float x) {
        float oldMin = selectedMin;
        float oldMax = selectedMax;
        float value = xToValue(x);
        // Each thumb is clamped by the other, so selectedMin ≤ selectedMax holds.
        if (pressedThumb == THUMB_MIN)
            selectedMin = clamp(value, absoluteMin, selectedMax);
        else if (pressedThumb == THUMB_MAX)
            selectedMax = clamp(value, selectedMin, absoluteMax);
        else
            return;

        // The listener fires only on a real change. A move to the same value, or a drag pressed
        // against the other thumb, reports nothing.
        if (oldMin != selectedMin || oldMax != selectedMax) {
            invalidate();
            if (listener != null)
                listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax);
        }
    }
}
