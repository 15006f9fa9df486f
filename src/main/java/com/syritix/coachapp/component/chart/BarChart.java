/*
 * Builds a vertical AChartEngine bar chart of ten random values in one green series. execute
 * stores the context before the renderer reads it for colours, so execute must run before
 * getBarDemoRenderer.
 */
package com.syritix.coachapp.component.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.syritix.coachapp.R;

import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Demo bar chart with random values.
 */
public class BarChart {

	private Context context;

	public View execute(Context context) {
		this.context = context;
		return ChartFactory.getBarChartView(context, getBarDemoDataset(),	getBarDemoRenderer(), org.achartengine.chart.BarChart.Type.DEFAULT);
	}

	private XYMultipleSeriesDataset getBarDemoDataset() {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		
		
		Random r = new Random();
		
        String seriesTitle = "球队 ";
        CategorySeries series = new CategorySeries(seriesTitle);

        for (int k = 0; k < 10; k++) {
          // nextInt() % 100 lies between -99 and 99, so each bar is between 1 and 199, under the y
          // maximum of 210. For example, -250 gives -50, so the bar is 50.
          series.add(r.nextInt()%100+100);
        }
        dataset.addSeries(series.toXYSeries());
    	return dataset;
	}

	public XYMultipleSeriesRenderer getBarDemoRenderer() {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.VERTICAL);
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(context.getResources().getColor(R.color.green_btn_background));
		renderer.addSeriesRenderer(r);
		renderer.setBarSpacing(1);
		renderer.setApplyBackgroundColor(true); 
		renderer.setBackgroundColor(Color.WHITE); 
		renderer.setMarginsColor(context.getResources().getColor(R.color.no_color));		
		renderer.setZoomEnabled(false, false);		
		renderer.setPanEnabled(false, false);	
		renderer.setLabelsTextSize(15);
		renderer.setLabelsColor(Color.WHITE);
		setChartSettings(renderer);
		return renderer;
	}

	private void setChartSettings(XYMultipleSeriesRenderer renderer) {
		// With x from 0.5 to 10.5, the ten bars at x 1 to 10 each get half a unit of padding at
		// the edges.
		renderer.setXAxisMin(0.5);
		renderer.setXAxisMax(10.5);
		renderer.setYAxisMin(0);
		renderer.setYAxisMax(210);
	}
}
