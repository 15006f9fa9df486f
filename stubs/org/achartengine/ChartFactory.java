// Replacement for achartengine's chart factory (org.achartengine.ChartFactory): the views it gives
// draw the dataset they are given.
package org.achartengine;

import android.content.Context;
import android.view.View;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.TimeChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    /**
     * Neither method checks that dataset and renderer hold equal series counts, unlike
     * achartengine, which throws when they differ.
     */
    public static View getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, String format) {
        return new TimeChart(context, dataset, renderer, format);
    }

    public static View getBarChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        return new BarChart(context, dataset, renderer, type);
    }
}
