/* Stand-in for the chart library's BarDataSet: bars with a label (shown in the legend), a colour,
 * a value formatter for the bar texts and the value axis they are measured against. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private ValueFormatter valueFormatter;
    private int color = 0xFF8CC8F0;

    public BarDataSet(final List<BarEntry> entries, final String label) {
        this.entries = Collections.unmodifiableList(new ArrayList<>(entries));
        this.label = label;
    }

    public void setAxisDependency(final YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public void setValueFormatter(final ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Sets the bar colour. */
    public void setColor(final int color) {
        this.color = color;
    }

    /** Highlighting: the chart never highlights, so there is nothing to switch. */
    public void setHighlightEnabled(final boolean enabled) {
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    /** The formatter, or null for the default text. */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public int getColor() {
        return color;
    }
}
