// Stand-in for MPAndroidChart's ILineDataSet: the line data set type that LineData holds.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    String getLabel();

    List<Entry> getYVals();
}
