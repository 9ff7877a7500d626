/* Stand-in for the chart library's value formatter interface (obfuscated name i): turns a value
 * into the text the chart draws for it. */
package com.github.mikephil.charting.h;

public interface i {

    /** Text for the value. */
    String a(float value);
}
