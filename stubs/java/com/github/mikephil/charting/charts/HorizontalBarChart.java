/* Stand-in for the chart library's HorizontalBarChart: a View that draws one horizontal bar per
 * row label, longest at the maximum of the value axis the bars depend on, in the data set's
 * colour, each row labelled with its label and the bar's value text. Row 0 is at the bottom. The
 * left value axis runs along the top, the right one along the bottom, and the legend and
 * description sit below. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;
import java.util.List;

public class HorizontalBarChart extends View {

    /** Ticks on each value axis, zero and the maximum included. */
    private static final int TICKS = 5;
    private static final int GRID_COLOR = 0xFFBDBDBD;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private String description = "";
    private float descriptionTextSize = 9f;
    private int gridBackgroundColor = 0xFFF0F0F0;
    /** Where the rows are drawn. */
    private float plotTop;
    private float rowHeight;
    private int rowCount;

    public HorizontalBarChart(final Context context) {
        super(context);
    }

    public HorizontalBarChart(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /** This chart neither highlights, zooms nor takes touches, so there is nothing to switch. */
    public void setHighlightEnabled(final boolean enabled) {
    }

    /**
     * This stub ignores the flag, while the library's chart switches pinch zoom on or off with it.
     */
    public void setScaleEnabled(final boolean enabled) {
    }

    /**
     * This stub ignores the flag, while the library's chart turns all of its touch handling on or
     * off with it.
     */
    public void setTouchEnabled(final boolean enabled) {
    }

    /** Text drawn in the bottom right corner; empty for none. */
    public void setDescription(final String description) {
        this.description = description == null ? "" : description;
    }

    /** Description text size in dp. */
    public void setDescriptionTextSize(final float size) {
        descriptionTextSize = size;
    }

    /** Colour of the chart area behind the bars and labels. */
    public void setGridBackgroundColor(final int color) {
        gridBackgroundColor = color;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(final BarData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final float left = getPaddingLeft();
        final float top = getPaddingTop();
        final float right = getWidth() - getPaddingRight();
        final float bottom = getHeight() - getPaddingBottom();
        rowCount = 0;
        if (right <= left || bottom <= top) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(gridBackgroundColor);
        canvas.drawRect(left, top, right, bottom, paint);

        final float density = getResources().getDisplayMetrics().density;
        final float gap = 4 * density;
        final float textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        final float lineHeight = textSize * 1.6f;
        final int textColor = isLight(gridBackgroundColor) ? 0xFF333333 : Color.WHITE;
        paint.setTextSize(textSize);

        // Legend and description share the bottom line.
        float contentBottom = bottom;
        final boolean hasLegend = legend.isEnabled() && data != null && hasLabels(data.getDataSets());
        final boolean hasDescription = !description.isEmpty();
        if (hasLegend || hasDescription) {
            contentBottom = bottom - Math.max(lineHeight, descriptionTextSize * density * 1.6f);
            final float baseline = (contentBottom + bottom) / 2 - (paint.ascent() + paint.descent()) / 2;
            if (hasLegend) {
                drawLegend(canvas, left + gap, baseline, textSize, gap, textColor);
            }
            if (hasDescription) {
                paint.setTextSize(descriptionTextSize * density);
                paint.setColor(textColor);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(description, right - gap, baseline, paint);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTextSize(textSize);
            }
        }
        // With no data or no row labels this stub draws only the background, legend and
        // description. The library's chart shows its no-data message in that case.
        if (data == null || data.getXVals().isEmpty()) {
            return;
        }

        // Rows between the two value axes' label lines; row labels on one side.
        final List<String> labels = data.getXVals();
        float labelWidth = 0;
        for (final String label : labels) {
            labelWidth = Math.max(labelWidth, paint.measureText(label == null ? "" : label));
        }
        labelWidth += 2 * gap;
        final boolean labelsLeft = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        final float plotLeft = labelsLeft ? left + labelWidth : left + gap;
        final float plotRight = labelsLeft ? right - gap : right - labelWidth;
        final float plotBottom = contentBottom - lineHeight;
        plotTop = top + lineHeight;
        rowCount = labels.size();
        rowHeight = (plotBottom - plotTop) / rowCount;
        if (plotRight <= plotLeft || rowHeight <= 0) {
            rowCount = 0;
            return;
        }

        // Room after the longest bar for its value text.
        float valueWidth = 0;
        for (final BarDataSet set : data.getDataSets()) {
            for (final BarEntry entry : set.getEntries()) {
                valueWidth = Math.max(valueWidth,
                        paint.measureText(format(set.getValueFormatter(), entry.getVal())));
            }
        }
        final float barLeft = plotLeft;
        final float barRight = Math.max(barLeft + 1, plotRight - valueWidth - gap);

        paint.setStrokeWidth(Math.max(1, density));
        if (xAxis.isDrawGridLinesEnabled()) {
            paint.setColor(GRID_COLOR);
            for (int row = 0; row <= rowCount; row++) {
                final float y = plotTop + row * rowHeight;
                canvas.drawLine(plotLeft, y, plotRight, y, paint);
            }
        }
        drawValueAxis(canvas, axisLeft, YAxis.AxisDependency.LEFT, barLeft, barRight, plotTop,
                plotTop - gap, textColor);
        drawValueAxis(canvas, axisRight, YAxis.AxisDependency.RIGHT, barLeft, barRight, plotBottom,
                plotBottom + gap - paint.ascent(), textColor);
        paint.setColor(GRID_COLOR);
        canvas.drawLine(plotLeft, plotTop, plotLeft, plotBottom, paint);

        // Row labels, centred on their rows.
        paint.setColor(textColor);
        paint.setTextAlign(labelsLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        final float labelX = labelsLeft ? plotLeft - gap : plotRight + gap;
        for (int row = 0; row < rowCount; row++) {
            final String label = labels.get(row);
            canvas.drawText(label == null ? "" : label, labelX, textBaseline(rowCenter(row)), paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);

        // Bars: each row's band split between the data sets.
        final List<BarDataSet> sets = data.getDataSets();
        final float band = rowHeight * 0.7f;
        final float slot = sets.isEmpty() ? band : band / sets.size();
        for (int s = 0; s < sets.size(); s++) {
            final BarDataSet set = sets.get(s);
            final float max = axisMaximum(set.getAxisDependency() == YAxis.AxisDependency.RIGHT
                    ? axisRight : axisLeft, set.getAxisDependency());
            for (final BarEntry entry : set.getEntries()) {
                final int row = entry.getXIndex();
                if (row < 0 || row >= rowCount) {
                    continue;
                }
                final float share = Math.max(0f, Math.min(1f, entry.getVal() / max));
                final float end = barLeft + share * (barRight - barLeft);
                final float barTop = rowCenter(row) - band / 2 + s * slot;
                paint.setColor(set.getColor());
                canvas.drawRect(barLeft, barTop, end, barTop + slot, paint);
                paint.setColor(textColor);
                canvas.drawText(format(set.getValueFormatter(), entry.getVal()), end + gap,
                        textBaseline(barTop + slot / 2), paint);
            }
        }
    }

    /** The axis's line, grid lines and tick labels; lineY is the plot edge it runs along. */
    private void drawValueAxis(final Canvas canvas, final YAxis axis, final YAxis.AxisDependency side,
                               final float barLeft, final float barRight, final float lineY,
                               final float labelBaseline, final int textColor) {
        final float max = axisMaximum(axis, side);
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(GRID_COLOR);
            canvas.drawLine(barLeft, lineY, barRight, lineY, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (int tick = 0; tick < TICKS; tick++) {
            final float x = barLeft + tick * (barRight - barLeft) / (TICKS - 1);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(GRID_COLOR);
                canvas.drawLine(x, plotTop, x, plotTop + rowCount * rowHeight, paint);
            }
            paint.setColor(textColor);
            canvas.drawText(format(axis.getValueFormatter(), max * tick / (TICKS - 1)), x,
                    labelBaseline, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawLegend(final Canvas canvas, final float startX, final float baseline,
                            final float textSize, final float gap, final int textColor) {
        float x = startX;
        final float boxTop = baseline + (paint.ascent() + paint.descent()) / 2 - textSize / 2;
        for (final BarDataSet set : data.getDataSets()) {
            final String label = set.getLabel();
            if (label == null || label.isEmpty()) {
                continue;
            }
            paint.setColor(set.getColor());
            canvas.drawRect(x, boxTop, x + textSize, boxTop + textSize, paint);
            x += textSize + gap;
            paint.setColor(textColor);
            canvas.drawText(label, x, baseline, paint);
            x += paint.measureText(label) + 3 * gap;
        }
    }

    /** The axis's set maximum, else the largest value of the data sets measured against it. */
    private float axisMaximum(final YAxis axis, final YAxis.AxisDependency side) {
        final float set = axis.getAxisMaximum();
        if (!Float.isNaN(set) && set > 0) {
            return set;
        }
        float max = 0;
        if (data != null) {
            for (final BarDataSet dataSet : data.getDataSets()) {
                if (dataSet.getAxisDependency() == side) {
                    for (final BarEntry entry : dataSet.getEntries()) {
                        max = Math.max(max, entry.getVal());
                    }
                }
            }
        }
        return max > 0 ? max : 1f;
    }

    /** Row 0 is the bottom row. */
    private float rowCenter(final int row) {
        return plotTop + (rowCount - 1 - row + 0.5f) * rowHeight;
    }

    private float textBaseline(final float centerY) {
        return centerY - (paint.ascent() + paint.descent()) / 2;
    }

    private static boolean hasLabels(final List<BarDataSet> sets) {
        for (final BarDataSet set : sets) {
            if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static String format(final ValueFormatter formatter, final float value) {
        return formatter != null ? formatter.getFormattedValue(value) : new DecimalFormat("0.#").format(value);
    }

    private static boolean isLight(final int color) {
        final double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color);
        return Color.alpha(color) < 0x80 || luminance > 140;
    }
}
