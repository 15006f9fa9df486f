// Replacement for achartengine's bar chart (org.achartengine.chart.BarChart): one upright bar per
// point, from the bottom of the plot to its value.
package org.achartengine.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart extends XYChart {

    public enum Type {
        DEFAULT
    }

    /**
     * The type is ignored, and only DEFAULT exists; achartengine also has stacked bar types.
     */
    public BarChart(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
            Type type) {
        super(context, dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, RectF plot, XYSeries series, float[] points,
            SimpleSeriesRenderer seriesRenderer) {
        if (points.length == 0) {
            return;
        }
        float half = plot.width() / (points.length / 2) / (float) (1 + renderer.getBarSpacing()) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(seriesRenderer.getColor());
        for (int j = 0; j < points.length; j += 2) {
            canvas.drawRect(points[j] - half, points[j + 1], points[j] + half, plot.bottom, paint);
        }
    }
}
