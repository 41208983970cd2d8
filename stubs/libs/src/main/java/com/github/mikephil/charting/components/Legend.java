// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend: the colour key of the data sets.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
