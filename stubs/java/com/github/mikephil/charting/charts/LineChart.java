// Stand-in for MPAndroidChart's LineChart: keeps its data and x axis, draws nothing
// (a renderer isn't rebuilt here).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.LineData;

public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }
}
