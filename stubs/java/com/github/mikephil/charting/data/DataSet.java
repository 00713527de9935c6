// Stand-in for MPAndroidChart's DataSet: keeps the entries, label, colours and value text size given to it.
package com.github.mikephil.charting.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet {
    private final List<Entry> yVals;
    private final String label;
    /**
     * Starts empty here, while MPAndroidChart's data sets start with one default colour, so
     * getColors() can be empty in this stub.
     */
    private final List<Integer> colors = new ArrayList<>();
    private float valueTextSize;

    protected DataSet(List<Entry> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<Entry>() : yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public int getEntryCount() {
        return yVals.size();
    }

    public String getLabel() {
        return label;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(int[] colors) {
        this.colors.clear();
        for (int c : colors) {
            this.colors.add(c);
        }
    }

    /** Colours given as colour resource ids, resolved with the context. */
    public void setColors(int[] colorIds, Context c) {
        colors.clear();
        for (int id : colorIds) {
            colors.add(c.getResources().getColor(id));
        }
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }
}
