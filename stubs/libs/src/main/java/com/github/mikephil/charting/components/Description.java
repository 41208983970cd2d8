// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description (only whether it is shown).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
