/* Stand-in for the chart library's XAxis: in the horizontal bar chart it runs down the side and
 * carries one label per bar row. */
package com.github.mikephil.charting.components;

public class XAxis {

    /** Where the row labels go: BOTTOM on the left of the bars, TOP on the right. */
    public enum XAxisPosition {
        TOP,
        /**
         * The chart library also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
         */
        BOTTOM
    }

    private boolean drawGridLines = true;
    private XAxisPosition position = XAxisPosition.TOP;

    /** Draws lines between the bar rows (on by default). */
    public void setDrawGridLines(final boolean enabled) {
        drawGridLines = enabled;
    }

    public void setPosition(final XAxisPosition position) {
        this.position = position;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
