// Stand-in for MPAndroidChart's Highlight: the type of a highlighted value (the app only clears
// highlights, with null).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
