/* Stand-in for the chart library's value formatter interface (ValueFormatter): turns a value
 * into the text the chart draws for it. */
package com.github.mikephil.charting.utils;

public interface ValueFormatter {

    /** Text for the value. */
    String getFormattedValue(float value);
}
