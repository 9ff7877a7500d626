/* Stand-in for the chart library's Legend: whether the chart draws its data sets' labels with a
 * colour box each. */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    /** Enables or disables the legend (enabled by default). */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
