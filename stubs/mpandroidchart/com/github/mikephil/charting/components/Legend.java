// Stand-in for MPAndroidChart (com.github.mikephil.charting): the series key under the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
