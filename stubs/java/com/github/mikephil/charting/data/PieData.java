// Stand-in for MPAndroidChart's PieData: slice labels and the one PieDataSet of a pie chart.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class PieData extends ChartData<PieDataSet> {
    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }

    public PieDataSet getDataSet() {
        return getDataSets().get(0);
    }
}
