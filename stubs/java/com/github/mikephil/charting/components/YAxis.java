/* Stand-in for the chart library's YAxis: in the horizontal bar chart a value axis across the
 * plot (the left axis along the top, the right axis along the bottom) with its maximum, tick
 * label formatter, grid lines and axis line. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis {

    /** Which value axis a data set's bars are measured against. */
    public enum AxisDependency {
        LEFT,
        RIGHT
    }

    private ValueFormatter valueFormatter;
    private float maximum = Float.NaN;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;

    public void setValueFormatter(final ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Sets the axis maximum; unset, the chart uses the largest value it draws. */
    public void setAxisMaxValue(final float maximum) {
        this.maximum = maximum;
    }

    /** Draws grid lines at the ticks (on by default). */
    public void setDrawGridLines(final boolean enabled) {
        drawGridLines = enabled;
    }

    /** Draws the axis line (on by default). */
    public void setDrawAxisLine(final boolean enabled) {
        drawAxisLine = enabled;
    }

    /** The formatter, or null for the default text. */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** The set maximum, NaN when not set. */
    public float getAxisMaximum() {
        return maximum;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }
}
