// Replacement for achartengine's line series renderer (org.achartengine.renderer.XYSeriesRenderer).
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private PointStyle pointStyle;
    private boolean fillPoints;
    private boolean fillBelowLine;
    private int fillBelowLineColor;
    private float lineWidth = 1;
    private int displayChartValuesDistance;
    private float chartValuesSpacing = 5;

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setPointStyle(PointStyle style) {
        pointStyle = style;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    public void setFillPoints(boolean fill) {
        fillPoints = fill;
    }

    public boolean isFillBelowLine() {
        return fillBelowLine;
    }

    public void setFillBelowLine(boolean fill) {
        fillBelowLine = fill;
    }

    public int getFillBelowLineColor() {
        return fillBelowLineColor;
    }

    public void setFillBelowLineColor(int color) {
        fillBelowLineColor = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    /** Least distance in pixels between two values written on the chart. */
    public int getDisplayChartValuesDistance() {
        return displayChartValuesDistance;
    }

    public void setDisplayChartValuesDistance(int distance) {
        displayChartValuesDistance = distance;
    }

    /** How far above its point a value is written. */
    public float getChartValuesSpacing() {
        return chartValuesSpacing;
    }

    public void setChartValuesSpacing(float spacing) {
        chartValuesSpacing = spacing;
    }
}
