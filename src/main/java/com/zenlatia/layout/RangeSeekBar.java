/*
 * Draws a track, the selected part of it and two thumbs, and maps touch x positions to whole
 * values between rangeMin and rangeMax. A press picks the thumb nearer the touched value, each
 * move drags that thumb, and only the release tells the listener. The values handed out are
 * Integer objects whatever T is.
 */
package com.zenlatia.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that selects a range of whole numbers between its range values; the listener is told
 * the selection when a thumb is released. The values are drawn with the text unit after them.
 */
public class RangeSeekBar<T extends Number> extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The setters keep rangeMin <= selectedMin <= selectedMax <= rangeMax.
     */
    private int rangeMin = 0, rangeMax = 100, selectedMin = 0, selectedMax = 100;
    private String textUnit = "";
    /**
     * This is chosen on ACTION_DOWN and kept for the moves of the same gesture.
     */
    private boolean draggingMin;
    private OnRangeSeekBarChangeListener<T> listener;

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /**
     * A max below min is raised to min, so (10, 5) gives the range 10..10. The selection resets to
     * the whole range, and the listener is not called.
     */
    public void setRangeValues(int min, int max) {
        rangeMin = min;
        rangeMax = Math.max(max, min);
        selectedMin = rangeMin;
        selectedMax = rangeMax;
        invalidate();
    }

    public void setTextUnit(String unit) {
        textUnit = unit;
        invalidate();
    }

    @SuppressWarnings("unchecked")
    public T getSelectedMinValue() {
        return (T) Integer.valueOf(selectedMin);
    }

    @SuppressWarnings("unchecked")
    public T getSelectedMaxValue() {
        return (T) Integer.valueOf(selectedMax);
    }

    /**
     * The value is clamped between rangeMin and the max thumb, so the thumbs can meet but not
     * cross. For example, with range 0..100 and max at 40, setting 70 gives 40.
     */
    public void setSelectedMinValue(int value) {
        selectedMin = Math.max(rangeMin, Math.min(value, selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(int value) {
        selectedMax = Math.min(rangeMax, Math.max(value, selectedMin));
        invalidate();
    }

    private float toX(int value) {
        // The span is at least 1, so an empty range does not divide by zero; every value then maps
        // to the left padding.
        float span = Math.max(1, rangeMax - rangeMin);
        // Example: with range 0..100, a width of 220 and padding of 10 on each side, value 25 maps
        // to 10 + 0.25 * 200 = 60.
        return getPaddingLeft() + (value - rangeMin) / span * (getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private int toValue(float x) {
        // The width is at least 1 for a view that is not yet laid out. The ratio is clamped to
        // 0..1, so touches on the padding or outside the view give the range ends.
        float width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        float ratio = Math.max(0, Math.min(1, (x - getPaddingLeft()) / width));
        // With the layout above, x = 60 gives ratio 0.25 and value 25; Math.round snaps the touch
        // to the nearest whole value.
        return Math.round(rangeMin + ratio * (rangeMax - rangeMin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever width the parent offers and a fixed height of 48dp, and ignores the
        // height spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (48 * getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(toX(rangeMin), y - 2, toX(rangeMax), y + 2, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(toX(selectedMin), y - 2, toX(selectedMax), y + 2, paint);
        canvas.drawCircle(toX(selectedMin), y, 12, paint);
        canvas.drawCircle(toX(selectedMax), y, 12, paint);
        // Each label starts at its thumb's x, because the paint keeps its default left alignment,
        // and it sits 16 px above the track centre.
        canvas.drawText(selectedMin + textUnit, toX(selectedMin), y - 16, paint);
        canvas.drawText(selectedMax + textUnit, toX(selectedMax), y - 16, paint);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onTouchEvent(MotionEvent event) {
        int value = toValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Equal distances pick the min thumb, and that includes two thumbs that sit on the
                // same value.
                draggingMin = Math.abs(value - selectedMin) <= Math.abs(value - selectedMax);
            // There is no break, so the press falls through and the chosen thumb jumps to the
            // touched value at once.
            case MotionEvent.ACTION_MOVE:
                if (draggingMin)
                    setSelectedMinValue(value);
                else
                    setSelectedMaxValue(value);
                return true;
            // ACTION_CANCEL goes to the default branch, so a cancelled drag keeps the thumb where
            // it was moved without telling the listener.
            case MotionEvent.ACTION_UP:
                if (listener != null)
                    listener.onRangeSeekBarValuesChanged(this, (T) Integer.valueOf(selectedMin), (T) Integer.valueOf(selectedMax));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
