// Stand-in for the chart library's LineChart (MPAndroidChart 2.2.x shape; not served by any
// registry): only the members the app calls, drawing only what the app turns on. A plain View whose
// onDraw draws each data set as a polyline in its colour and width with a circle at each entry,
// over the x labels and dashed x grid lines (skipping labels as XAxis says) and a left y axis whose
// labels come from the formatter, label count and minimum set on it, up to the data's maximum.
// Without data it draws the no-data text. It has no touch gestures.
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
    private static final double[] NICE_STEPS = {1, 1.5, 2, 2.5, 3, 4, 5, 6, 8, 10};

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private LineData data;
    /**
     * The library's default no-data text is an English sentence; this stub starts with its own
     * text, so the default only shows if setNoDataText is never called.
     */
    private String noDataText = "暂无数据";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /** The right y axis, which the app turns off: nothing of it is drawn. */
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

    // The app turns the description, the touch, drag and zoom gestures and the grid background
    // off; the stand-in has none of them, so these switches change nothing.
    public void setDescription(String text) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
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

        // The library lifts the top of the y axis above the data maximum by a spare space, by
        // default 10 percent of the range, and rounds its label step its own way, so the top label
        // and the step can come out different there than here.
        float[] ticks = yTicks(axisLeft, data.getYMax());
        float yMin = ticks[0];
        float yMax = ticks[ticks.length - 1];
        String[] labels = yLabels(axisLeft, ticks);

        // Room for the labels around the plot.
        List<String> xVals = data.getXVals();
        // The library spans the x axis over the x labels alone, from 0 to their count minus one,
        // while here the span also grows to reach an entry whose index lies past the last label.
        int xCount = xVals.size();
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                xCount = Math.max(xCount, set.getEntryForIndex(i).getXIndex() + 1);
            }
        }
        textStyle(axisLeft.getTextColor(), axisLeft.getTextSize(), Paint.Align.RIGHT);
        float leftRoom = 0f;
        for (String s : labels) {
            leftRoom = Math.max(leftRoom, textPaint.measureText(s) + dp(8));
        }
        float ct = top + Math.max(dp(8), (textPaint.descent() - textPaint.ascent()) / 2f + dp(4));
        float rightRoom = 0f;
        float xLabelRoom = 0f;
        if (!xVals.isEmpty()) {
            textStyle(xAxis.getTextColor(), xAxis.getTextSize(), Paint.Align.CENTER);
            xLabelRoom = textPaint.descent() - textPaint.ascent() + dp(4);
            // The last x label is centred on the plot's right edge: keep it inside the view.
            rightRoom = textPaint.measureText(xVals.get(xVals.size() - 1)) / 2f;
        }
        float cl = left + Math.max(leftRoom, dp(8));
        float cr = right - Math.max(rightRoom, dp(8));
        float cb = bottom - xLabelRoom - dp(2);
        if (cr <= cl || cb <= ct) {
            return;
        }

        // The y axis line and labels.
        lineStyle(axisLeft.getAxisLineColor(), axisLeft.getAxisLineWidth());
        canvas.drawLine(cl, ct, cl, cb, paint);
        textStyle(axisLeft.getTextColor(), axisLeft.getTextSize(), Paint.Align.RIGHT);
        float centre = (textPaint.ascent() + textPaint.descent()) / 2f;
        for (int i = 0; i < ticks.length; i++) {
            canvas.drawText(labels[i], cl - dp(4), yPos(ticks[i], yMin, yMax, ct, cb) - centre, textPaint);
        }

        // Vertical grid lines, x labels and the x axis line.
        int step = xAxis.getLabelsToSkip() + 1;
        float[] dash = xAxis.getGridDash();
        textStyle(xAxis.getTextColor(), xAxis.getTextSize(), Paint.Align.CENTER);
        float baseline = cb + dp(4) - textPaint.ascent();
        for (int i = 0; i < xVals.size(); i += step) {
            float x = xPos(i, xCount, cl, cr);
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
            String label = xVals.get(i) == null ? "" : xVals.get(i);
            float half = textPaint.measureText(label) / 2f;
            float cx = Math.max(left + half, Math.min(right - half, x));
            canvas.drawText(label, cx, baseline, textPaint);
        }
        lineStyle(xAxis.getAxisLineColor(), xAxis.getAxisLineWidth());
        canvas.drawLine(cl, cb, cr, cb, paint);

        // The data sets.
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
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawCircle(x, y, dp(3f), paint);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, dp(1.5f), paint);
            }
        }
    }

    /**
     * Label values from the axis minimum up to at least the data maximum, with the smallest round
     * step (one of NICE_STEPS times a power of ten) giving at most labelCount of them.
     */
    private static float[] yTicks(YAxis axis, float dataMax) {
        double min = axis.getAxisMinValue();
        double max = Math.max(dataMax, min);
        if (max - min < 1e-6) {
            max = min + (Math.abs(min) > 1e-6 ? Math.abs(min) : 1.0);
        }
        double raw = (max - min) / (axis.getLabelCount() - 1);
        double pow = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / pow;
        double nice = 10;
        for (double candidate : NICE_STEPS) {
            if (f <= candidate + 1e-9) {
                nice = candidate;
                break;
            }
        }
        double step = nice * pow;
        int n = (int) Math.ceil((max - min) / step - 1e-9) + 1;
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
