// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.IndexAxisValueFormatter: label i for value i.
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexAxisValueFormatter extends ValueFormatter {

    private final List<String> mValues;

    public IndexAxisValueFormatter(Collection<String> values) {
        mValues = new ArrayList<>(values);
    }

    @Override
    public String getFormattedValue(float value) {
        // This rounds, so 1.6 gives label 2, where the library returns an empty string.
        int index = Math.round(value);
        if (index < 0 || index >= mValues.size() || mValues.get(index) == null) return "";
        return mValues.get(index);
    }
}
