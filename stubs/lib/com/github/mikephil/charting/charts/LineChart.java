// Stand-in for the chart library's LineChart (MPAndroidChart 2.2.x shape; not served by any
// registry): only the members the app calls. A plain View whose onDraw draws each data set as a
// polyline (its colour and width, circles and value texts when enabled) over the x labels
// (skipping labels as XAxis says) and a left y axis whose labels come from the formatter, label
// count and minimum set on it, up to the data's maximum. Without data it draws the no-data text.
// It has no touch gestures.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.List;

public class LineChart extends View {

    private static final int GRID_COLOR = Color.rgb(210, 210, 210);
    private static final int GRID_BACKGROUND = Color.rgb(240, 240, 240);
    private static final double[] NICE_STEPS = {1, 1.5, 2, 2.5, 3, 4, 5, 6, 8, 10};

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private LineData data;
    private String noDataText = "暂无数据";
    private String description = "";
    private boolean drawGridBackground = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    /** Small text in the plot's lower right corner; "" draws none. */
    public void setDescription(String text) {
        description = text;
        invalidate();
    }

    // The stand-in has no touch, drag or zoom gestures (the app turns them all off), so these
    // four switches change nothing.
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /** Fills the plot area light grey when on. */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }

        if (data == null || data.getEntryCount() == 0) {
            if (!TextUtils.isEmpty(noDataText)) {
                textStyle(Color.GRAY, 12f, Paint.Align.CENTER);
                canvas.drawText(noDataText, (left + right) / 2f,
                        (top + bottom) / 2f - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
            }
            return;
        }

        // Y labels: the left axis sets the scale; an enabled right axis repeats its labels.
        float[] ticks = yTicks(axisLeft, data.getYMin(), data.getYMax());
        float yMin = ticks[0];
        float yMax = ticks[ticks.length - 1];
        String[] leftLabels = yLabels(axisLeft, ticks);
        String[] rightLabels = yLabels(axisRight, ticks);

        // Room for the labels around the plot.
        List<String> xVals = data.getXVals();
        int xCount = xVals.size();
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                xCount = Math.max(xCount, set.getEntryForIndex(i).getXIndex() + 1);
            }
        }
        float leftRoom = yLabelRoom(axisLeft, leftLabels);
        float rightRoom = yLabelRoom(axisRight, rightLabels);
        float xLabelRoom = 0f;
        if (shows(xAxis) && !xVals.isEmpty()) {
            textStyle(xAxis.getTextColor(), xAxis.getTextSize(), Paint.Align.CENTER);
            xLabelRoom = textPaint.descent() - textPaint.ascent() + dp(4);
            // The last x label is centred on the plot's right edge: keep it inside the view.
            rightRoom = Math.max(rightRoom, textPaint.measureText(xVals.get(xVals.size() - 1)) / 2f);
        }
        float legendRoom = 0f;
        if (legendShown()) {
            textStyle(Color.BLACK, 11f, Paint.Align.LEFT);
            legendRoom = textPaint.descent() - textPaint.ascent() + dp(6);
        }
        textStyle(axisLeft.getTextColor(), axisLeft.getTextSize(), Paint.Align.RIGHT);
        float cl = left + Math.max(leftRoom, dp(8));
        float ct = top + Math.max(dp(8), (textPaint.descent() - textPaint.ascent()) / 2f + dp(4));
        float cr = right - Math.max(rightRoom, dp(8));
        float cb = bottom - xLabelRoom - legendRoom - dp(2);
        if (cr <= cl || cb <= ct) {
            return;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(GRID_BACKGROUND);
            canvas.drawRect(cl, ct, cr, cb, paint);
        }

        // Horizontal grid lines and y labels.
        drawYAxis(canvas, axisLeft, leftLabels, ticks, yMin, yMax, cl, ct, cr, cb, true);
        drawYAxis(canvas, axisRight, rightLabels, ticks, yMin, yMax, cl, ct, cr, cb, false);

        // Vertical grid lines, x labels and the x axis line.
        if (xAxis.isEnabled()) {
            int step = xAxis.getLabelsToSkip() + 1;
            float[] dash = xAxis.getGridDash();
            textStyle(xAxis.getTextColor(), xAxis.getTextSize(), Paint.Align.CENTER);
            float baseline = cb + dp(4) - textPaint.ascent();
            for (int i = 0; i < xVals.size(); i += step) {
                float x = xPos(i, xCount, cl, cr);
                if (xAxis.isDrawGridLinesEnabled()) {
                    lineStyle(GRID_COLOR, 1f);
                    if (dash != null) {
                        paint.setPathEffect(new DashPathEffect(new float[]{dp(dash[0]), dp(dash[1])},
                                dp(xAxis.getGridDashPhase())));
                    }
                    path.reset();
                    path.moveTo(x, ct);
                    path.lineTo(x, cb);
                    canvas.drawPath(path, paint);
                    paint.setPathEffect(null);
                }
                if (xAxis.isDrawLabelsEnabled()) {
                    String label = xVals.get(i) == null ? "" : xVals.get(i);
                    float half = textPaint.measureText(label) / 2f;
                    float cx = Math.max(left + half, Math.min(right - half, x));
                    canvas.drawText(label, cx, baseline, textPaint);
                }
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                lineStyle(xAxis.getAxisLineColor(), xAxis.getAxisLineWidth());
                canvas.drawLine(cl, cb, cr, cb, paint);
            }
        }

        // The data sets.
        DecimalFormat valueFormat = new DecimalFormat("#,##0.##");
        for (ILineDataSet set : data.getDataSets()) {
            int n = set.getEntryCount();
            if (n == 0) {
                continue;
            }
            path.reset();
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = xPos(e.getXIndex(), xCount, cl, cr);
                float y = yPos(e.getVal(), yMin, yMax, ct, cb);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            lineStyle(set.getColor(), set.getLineWidth());
            paint.setStrokeJoin(Paint.Join.ROUND);
            canvas.drawPath(path, paint);
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = xPos(e.getXIndex(), xCount, cl, cr);
                float y = yPos(e.getVal(), yMin, yMax, ct, cb);
                if (set.isDrawCirclesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getColor());
                    canvas.drawCircle(x, y, dp(3f), paint);
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, dp(1.5f), paint);
                }
                if (set.isDrawValuesEnabled()) {
                    textStyle(Color.DKGRAY, 9f, Paint.Align.CENTER);
                    canvas.drawText(valueFormat.format(e.getVal()), x, y - dp(5), textPaint);
                }
            }
        }

        if (!TextUtils.isEmpty(description)) {
            textStyle(Color.BLACK, 9f, Paint.Align.RIGHT);
            canvas.drawText(description, cr - dp(2), cb - dp(2) - textPaint.descent(), textPaint);
        }

        if (legendShown()) {
            textStyle(Color.BLACK, 11f, Paint.Align.LEFT);
            float x = left + dp(4);
            float baseline = bottom - textPaint.descent() - dp(2);
            float box = dp(8);
            for (ILineDataSet set : data.getDataSets()) {
                if (TextUtils.isEmpty(set.getLabel())) {
                    continue;
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                float boxTop = baseline + (textPaint.ascent() + textPaint.descent()) / 2f - box / 2f;
                canvas.drawRect(x, boxTop, x + box, boxTop + box, paint);
                x += box + dp(4);
                canvas.drawText(set.getLabel(), x, baseline, textPaint);
                x += textPaint.measureText(set.getLabel()) + dp(10);
            }
        }
    }

    /** Axis line, horizontal grid lines and labels of one y axis, on the left or right edge. */
    private void drawYAxis(Canvas canvas, YAxis axis, String[] labels, float[] ticks, float yMin,
                           float yMax, float cl, float ct, float cr, float cb, boolean onLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        if (axis.isDrawGridLinesEnabled()) {
            lineStyle(GRID_COLOR, 1f);
            for (float t : ticks) {
                float y = yPos(t, yMin, yMax, ct, cb);
                canvas.drawLine(cl, y, cr, y, paint);
            }
        }
        float edge = onLeft ? cl : cr;
        if (axis.isDrawAxisLineEnabled()) {
            lineStyle(axis.getAxisLineColor(), axis.getAxisLineWidth());
            canvas.drawLine(edge, ct, edge, cb, paint);
        }
        if (axis.isDrawLabelsEnabled()) {
            textStyle(axis.getTextColor(), axis.getTextSize(), onLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = onLeft ? edge - dp(4) : edge + dp(4);
            float centre = (textPaint.ascent() + textPaint.descent()) / 2f;
            for (int i = 0; i < ticks.length; i++) {
                canvas.drawText(labels[i], x, yPos(ticks[i], yMin, yMax, ct, cb) - centre, textPaint);
            }
        }
    }

    /**
     * Label values from the axis minimum up to at least the data maximum: with forced labels
     * exactly labelCount of them evenly spread, otherwise the smallest round step (one of
     * NICE_STEPS times a power of ten) giving at most labelCount of them.
     */
    private static float[] yTicks(YAxis axis, float dataMin, float dataMax) {
        double min = axis.getAxisMinimum(dataMin);
        double max = Math.max(dataMax, min);
        if (max - min < 1e-6) {
            max = min + (Math.abs(min) > 1e-6 ? Math.abs(min) : 1.0);
        }
        int count = axis.getLabelCount();
        double step;
        int n;
        if (axis.isForceLabelsEnabled()) {
            step = (max - min) / (count - 1);
            n = count;
        } else {
            double raw = (max - min) / (count - 1);
            double pow = Math.pow(10, Math.floor(Math.log10(raw)));
            double f = raw / pow;
            double nice = 10;
            for (double candidate : NICE_STEPS) {
                if (f <= candidate + 1e-9) {
                    nice = candidate;
                    break;
                }
            }
            step = nice * pow;
            n = (int) Math.ceil((max - min) / step - 1e-9) + 1;
        }
        float[] ticks = new float[n];
        for (int i = 0; i < n; i++) {
            ticks[i] = (float) (min + i * step);
        }
        return ticks;
    }

    /** Label texts from the axis's formatter, or else plain numbers with the step's decimals. */
    private static String[] yLabels(YAxis axis, float[] ticks) {
        String[] out = new String[ticks.length];
        YAxisValueFormatter formatter = axis.getValueFormatter();
        DecimalFormat plain = null;
        if (formatter == null) {
            double step = ticks.length > 1 ? ticks[1] - ticks[0] : 1;
            int decimals = Math.max(0, BigDecimal.valueOf(step).round(new MathContext(3))
                    .stripTrailingZeros().scale());
            StringBuilder pattern = new StringBuilder("#,##0");
            if (decimals > 0) {
                pattern.append('.');
                for (int i = 0; i < decimals; i++) {
                    pattern.append('0');
                }
            }
            plain = new DecimalFormat(pattern.toString());
        }
        for (int i = 0; i < ticks.length; i++) {
            String s = formatter != null ? formatter.getFormattedValue(ticks[i], axis) : plain.format(ticks[i]);
            out[i] = s == null ? "" : s;
        }
        return out;
    }

    private float yLabelRoom(YAxis axis, String[] labels) {
        if (!shows(axis)) {
            return 0f;
        }
        textStyle(axis.getTextColor(), axis.getTextSize(), Paint.Align.LEFT);
        float widest = 0f;
        for (String s : labels) {
            widest = Math.max(widest, textPaint.measureText(s));
        }
        return widest + dp(8);
    }

    private boolean legendShown() {
        if (!legend.isEnabled()) {
            return false;
        }
        for (ILineDataSet set : data.getDataSets()) {
            if (!TextUtils.isEmpty(set.getLabel())) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private static float xPos(int index, int count, float cl, float cr) {
        return count <= 1 ? (cl + cr) / 2f : cl + index * (cr - cl) / (count - 1);
    }

    private static float yPos(float value, float yMin, float yMax, float ct, float cb) {
        return cb - (value - yMin) / (yMax - yMin) * (cb - ct);
    }

    private void lineStyle(int color, float widthDp) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(dp(widthDp));
        paint.setPathEffect(null);
    }

    private void textStyle(int color, float sizeDp, Paint.Align align) {
        textPaint.setColor(color);
        textPaint.setTextSize(dp(sizeDp));
        textPaint.setTextAlign(align);
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }
}
