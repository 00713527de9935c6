// Stand-in for MPAndroidChart's PieDataSet: the slices of a pie chart (entries kept by DataSet).
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet {
    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }
}
