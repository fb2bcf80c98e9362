/*
 * The slice list is the graph's only data; the setters that change it or the thickness call
 * invalidate, and onDraw works out every angle again from the current values on each draw.
 */
package com.synetix.joywok.view.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its slices as a ring of the given thickness, clockwise from the top, each taking its
 * share of the slices' sum.
 */
public class PieGraph extends View {

    /**
     * getSlices returns this list itself, so changes made through it draw only after the next
     * invalidate.
     */
    private final List<PieSlice> slices = new ArrayList<PieSlice>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * The stroke width in pixels; it starts at 2.
     */
    private int thickness = 2;

    public PieGraph(Context context) {
        this(context, null);
    }

    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
        invalidate();
    }

    public void addSlice(PieSlice slice) {
        slices.add(slice);
        invalidate();
    }

    public void removeSlices() {
        slices.clear();
        invalidate();
    }

    public List<PieSlice> getSlices() {
        return slices;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float sum = 0;
        for (PieSlice slice : slices) {
            sum += slice.getValue();
        }
        // An empty list or a sum of zero draws nothing and avoids dividing by zero.
        if (sum <= 0) {
            return;
        }
        float half = thickness / 2f;
        // The ring fits the largest square in the padded area, centred in it.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // Inset by half the stroke so the stroke stays inside that square; for example, a 100×60
        // view with no padding and thickness 10 gives size 60, left 20 and oval (25, 5, 75, 55).
        oval.set(left + half, top + half, left + size - half, top + size - half);
        paint.setStrokeWidth(thickness);
        // drawArc measures angles clockwise from three o'clock, so -90 starts at twelve.
        float start = -90;
        for (PieSlice slice : slices) {
            // For example, values 1 and 3 sweep 90 and 270 degrees.
            float sweep = slice.getValue() / sum * 360;
            paint.setColor(slice.getColor());
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
        }
    }
}
