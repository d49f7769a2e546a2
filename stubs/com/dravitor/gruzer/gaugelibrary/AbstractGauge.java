// Stand-in for the outside gauge library (com.dravitor.gruzer.gaugelibrary), not served in the form the app calls; kept to the members the app calls.
package com.dravitor.gruzer.gaugelibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractGauge extends View {
    private final List<Range> ranges = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private double minValue = 0;
    private double maxValue = 100;
    private double value = 0;
    private int valueColor = Color.BLACK;
    private int minValueTextColor = Color.GRAY;
    private int maxValueTextColor = Color.GRAY;
    private Formatter formatter;

    public AbstractGauge(Context context) {
        this(context, null);
    }

    public AbstractGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(40f);
        arcPaint.setStyle(Paint.Style.STROKE);
    }

    protected abstract float getStartAngle();

    protected abstract float getSweepAngle();

    public Paint getTextPaint() {
        return textPaint;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
        invalidate();
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void addRange(Range range) {
        ranges.add(range);
        invalidate();
    }

    public void setValue(double value) {
        this.value = value;
        setContentDescription(getFormattedValue(value));
        invalidate();
    }

    public void setValueColor(int color) {
        valueColor = color;
        invalidate();
    }

    public void setMinValueTextColor(int color) {
        minValueTextColor = color;
        invalidate();
    }

    public void setMaxValueTextColor(int color) {
        maxValueTextColor = color;
        invalidate();
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
        setContentDescription(getFormattedValue(value));
        invalidate();
    }

    protected String getFormattedValue(double value) {
        return formatter != null ? formatter.format(value) : String.valueOf(value);
    }

    private float angleOf(double v) {
        double span = maxValue - minValue;
        double clamped = Math.max(minValue, Math.min(maxValue, v));
        double fraction = span == 0 ? 0 : (clamped - minValue) / span;
        return getStartAngle() + (float) (fraction * getSweepAngle());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float stroke = size / 10f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - stroke;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        arcPaint.setStrokeWidth(stroke);
        for (Range range : ranges) {
            float from = angleOf(range.getFrom());
            arcPaint.setColor(range.getColor());
            canvas.drawArc(oval, from, angleOf(range.getTo()) - from, false, arcPaint);
        }

        double needle = Math.toRadians(angleOf(value));
        arcPaint.setColor(valueColor);
        arcPaint.setStrokeWidth(stroke / 4f);
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(needle)),
                cy + (float) (radius * Math.sin(needle)), arcPaint);

        textPaint.setColor(valueColor);
        canvas.drawText(getFormattedValue(value), cx, cy - textPaint.getTextSize() / 2f, textPaint);

        float labelY = cy + radius * 0.8f;
        textPaint.setColor(minValueTextColor);
        canvas.drawText(getFormattedValue(minValue), cx - radius * 0.6f, labelY, textPaint);
        textPaint.setColor(maxValueTextColor);
        canvas.drawText(getFormattedValue(maxValue), cx + radius * 0.6f, labelY, textPaint);
    }
}
