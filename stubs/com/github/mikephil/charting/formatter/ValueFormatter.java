// Stand-in for MPAndroidChart's ValueFormatter: the type of a chart's value formatter.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
}
