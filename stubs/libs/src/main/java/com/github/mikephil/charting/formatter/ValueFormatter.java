// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.ValueFormatter: turns an axis value into its label.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public abstract String getFormattedValue(float value);
}
