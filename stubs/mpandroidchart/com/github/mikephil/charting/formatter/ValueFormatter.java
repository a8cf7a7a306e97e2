// Stand-in for MPAndroidChart (com.github.mikephil.charting): turns a value or axis position into its label.
package com.github.mikephil.charting.formatter;

public class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
