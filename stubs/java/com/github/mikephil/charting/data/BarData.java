/* Stand-in for the chart library's BarData: the row labels (x values) and the data sets drawn
 * against them. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarData {

    private final List<String> xVals;
    private final List<BarDataSet> dataSets;

    public BarData(final List<String> xVals, final List<BarDataSet> dataSets) {
        this.xVals = Collections.unmodifiableList(new ArrayList<>(xVals));
        this.dataSets = Collections.unmodifiableList(new ArrayList<>(dataSets));
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }
}
