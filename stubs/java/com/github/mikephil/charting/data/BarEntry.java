/* Stand-in for the chart library's BarEntry: one bar's value at a row (x index). */
package com.github.mikephil.charting.data;

public class BarEntry {

    private final float value;
    private final int xIndex;

    public BarEntry(final float value, final int xIndex) {
        this.value = value;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return value;
    }

    public int getXIndex() {
        return xIndex;
    }
}
