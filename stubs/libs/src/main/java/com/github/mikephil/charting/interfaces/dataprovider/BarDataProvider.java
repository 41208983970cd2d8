// Stand-in for MPAndroidChart's com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider: what a bar renderer reads from its chart.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.utils.Transformer;

public interface BarDataProvider {

    BarData getBarData();

    /** Maps data values to pixels for the current drawing. */
    Transformer getTransformer();

    boolean isDrawValueAboveBarEnabled();
}
