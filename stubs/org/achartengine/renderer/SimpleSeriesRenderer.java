// Replacement for achartengine's series renderer (org.achartengine.renderer.SimpleSeriesRenderer):
// the colour of a series and whether its values are written beside it.
package org.achartengine.renderer;

import android.graphics.Color;

import java.text.NumberFormat;

public class SimpleSeriesRenderer {
    private int color = Color.BLUE;
    private boolean displayChartValues;
    private float chartValuesTextSize = 10;
    private NumberFormat chartValuesFormat;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    public void setDisplayChartValues(boolean display) {
        displayChartValues = display;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }

    public void setChartValuesTextSize(float size) {
        chartValuesTextSize = size;
    }

    /** The value as text, in the format given or else as Java writes it. */
    public String formatChartValue(double value) {
        return chartValuesFormat != null ? chartValuesFormat.format(value) : String.valueOf(value);
    }

    public void setChartValuesFormat(NumberFormat format) {
        chartValuesFormat = format;
    }
}
