// Stand-in for the chart library's PieChart (MPAndroidChart), written from the app's calls: a View
// that draws its data set as pie slices with a hole and centre text.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.PieRadarChartTouchListener;

public class PieChart extends View {
    private PieData data;
    /**
     * Highlights are stored but never drawn here, unlike the library, which pushes a highlighted
     * slice out from the centre.
     */
    private Highlight[] highlights;
    /**
     * The description and legend are kept only for their setters to act on, and this stub never
     * draws them, unlike the library, which draws both around the chart.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final PieRadarChartTouchListener chartTouchListener = new PieRadarChartTouchListener(this);

    private boolean usePercentValues;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private float dragDecelerationFrictionCoef = 0.9f;
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private float phaseY = 1f;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint entryLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextSize(dp(12f));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        entryLabelPaint.setTextAlign(Paint.Align.CENTER);
        entryLabelPaint.setColor(entryLabelColor);
        entryLabelPaint.setTextSize(dp(entryLabelTextSize));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void highlightValues(Highlight[] highs) {
        highlights = highs;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = dp(left);
        offsetTop = dp(top);
        offsetRight = dp(right);
        offsetBottom = dp(bottom);
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        // Stored and never read here, unlike the library, which clamps the value below 1 and uses
        // it to slow a spin after a fling.
        dragDecelerationFrictionCoef = coef;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextPaint.setTypeface(typeface);
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = ((angle % 360f) + 360f) % 360f;
        invalidate();
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        // Stored and never read in this class, unlike the library, where it decides whether a tap
        // highlights the slice under it.
        highlightPerTap = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
        entryLabelPaint.setColor(color);
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelPaint.setTypeface(typeface);
    }

    public void setEntryLabelTextSize(float sizeDp) {
        entryLabelTextSize = sizeDp;
        entryLabelPaint.setTextSize(dp(sizeDp));
    }

    /** Grows the slices from nothing to full size over the given time. */
    public void animateY(int durationMillis, final Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = easing.getInterpolation(animation.getAnimatedFraction());
                invalidate();
            }
        });
        animator.start();
    }

    /** Angle in degrees of the given point around the chart's centre (0 = right, clockwise). */
    public float getAngleForPoint(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - oval.centerY(), x - oval.centerX()));
        return (float) ((angle + 360.0) % 360.0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return chartTouchListener.onTouch(this, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + offsetLeft;
        float top = getPaddingTop() + offsetTop;
        float right = getWidth() - getPaddingRight() - offsetRight;
        float bottom = getHeight() - getPaddingBottom() - offsetBottom;
        float radius = Math.min(right - left, bottom - top) / 2f;
        if (radius <= 0f) {
            return;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // With no data only the hole and centre text are drawn, unlike the library, which draws
        // its no-data message instead of the chart.
        if (data != null) {
            drawSlices(canvas, cx, cy, radius);
        }
        if (drawHole) {
            slicePaint.setStyle(Paint.Style.FILL);
            slicePaint.setColor(transparentCircleColor);
            slicePaint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadiusPercent / 100f, slicePaint);
            slicePaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, slicePaint);
        }
        if (drawCenterText && centerText.length() > 0) {
            int width = Math.max(1, (int) (radius * (drawHole ? holeRadiusPercent / 100f : 1f) * 1.6f));
            StaticLayout layout = StaticLayout.Builder
                    .obtain(centerText, 0, centerText.length(), centerTextPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .build();
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    private void drawSlices(Canvas canvas, float cx, float cy, float radius) {
        PieDataSet set = data.getDataSet();
        float sum = data.getYValueSum();
        if (set == null || sum <= 0f) {
            return;
        }
        float gapDegrees = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
        float labelRadius = drawHole ? radius * (1f + holeRadiusPercent / 100f) / 2f : radius * 0.6f;
        valuePaint.setColor(data.getValueTextColor());
        valuePaint.setTextSize(dp(data.getValueTextSize()));
        valuePaint.setTypeface(data.getValueTypeface());
        slicePaint.setStyle(Paint.Style.FILL);

        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = entry.getValue() / sum * 360f * phaseY;
            if (sweep > 0f) {
                slicePaint.setColor(set.getColor(i));
                float drawn = sweep > gapDegrees ? sweep - gapDegrees : sweep;
                canvas.drawArc(oval, angle + (sweep - drawn) / 2f, drawn, true, slicePaint);

                double mid = Math.toRadians(angle + sweep / 2f);
                float x = cx + (float) (labelRadius * Math.cos(mid));
                float y = cy + (float) (labelRadius * Math.sin(mid));
                float shown = usePercentValues ? entry.getValue() / sum * 100f : entry.getValue();
                String value = data.getValueFormatter() != null
                        ? data.getValueFormatter().getFormattedValue(shown)
                        : String.valueOf(shown);
                canvas.drawText(value, x, y, valuePaint);
                if (entry.getLabel() != null) {
                    canvas.drawText(entry.getLabel(), x, y + entryLabelPaint.getTextSize(), entryLabelPaint);
                }
                Drawable icon = entry.getIcon();
                if (icon != null && set.isDrawIconsEnabled()) {
                    int ix = (int) (x + dp(set.getIconsOffset().x));
                    int iy = (int) (y + dp(set.getIconsOffset().y));
                    int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) dp(16f);
                    int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) dp(16f);
                    icon.setBounds(ix - w / 2, iy - h / 2, ix + w / 2, iy + h / 2);
                    icon.draw(canvas);
                }
            }
            angle += sweep;
        }
    }
}
