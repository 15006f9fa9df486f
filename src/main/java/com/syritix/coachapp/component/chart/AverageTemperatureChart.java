/*
 * Builds a time line chart of weight entries with AChartEngine. getDateDemoDataset parses each
 * map's "time" and "weight" into one series and stores the x range in first and last.
 * getDemoRenderer styles the line, reads that range, and sets the y range from the largest weight.
 * execute passes the dataset before the renderer, and Java evaluates arguments left to right, so
 * first and last are set before the renderer reads them.
 */
package com.syritix.coachapp.component.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.syritix.coachapp.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Average temperature demo chart.
 */
public class AverageTemperatureChart extends AbstractDemoChart {
	/**
	 * The loop below runs once per series, so one series is built.
	 */
	private static final int SERIES_NR = 1;
	private Context mContext;
	private List<Map> mWeights;
	/**
	 * X-axis bounds in epoch milliseconds. The dataset method writes them and the renderer reads
	 * them; both stay 0 until the dataset is built.
	 */
	private double first;
	private double last;

	/**
	 * Each map needs "time" as yyyy-MM-dd text and "weight" as numeric text, oldest first.
	 */
	public AverageTemperatureChart(Context context, List<Map> data) {
		mContext = context;
		mWeights = data;
	}

	/**
	 * Returns the chart name.
	 * 
	 * @return the chart name
	 */
	@Override
	public String getName() {
		return "Average temperature";
	}

	/**
	 * Returns the chart description.
	 * 
	 * @return the chart description
	 */
	@Override
	public String getDesc() {
		return "The average temperature in 4 Greek islands (line chart)";
	}

	/**
	 * Returns the chart dataset.
	 * 
	 * @return the chart dataset
	 */
	private XYMultipleSeriesDataset getDateDemoDataset() {
		// Item 0 sets the X start and the last item sets the X end.
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long nextDay = new Date().getTime() - (3 * 24 * 60 * 60 * 1000);
		Random r = new Random();
		for (int i = 0; i < SERIES_NR; i++) {
			try {
				TimeSeries series = new TimeSeries("体重变化趋势 ");

				// An empty list throws here. The catch below then breaks out, leaving the dataset
				// with no series.
				Map minDate = mWeights.get(0);
				Map maxDate = mWeights.get(mWeights.size() - 1);

				java.util.Date startDate1 = sdf.parse(minDate.get("time")
						.toString());

				Calendar cal = Calendar.getInstance();
				cal.setTime(startDate1);
				// The date parses to local midnight, so the x start is 10 hours before it, at
				// 14:00 on the previous day.
				cal.add(Calendar.HOUR_OF_DAY, -10);

				first = cal.getTimeInMillis();

				for (int j = 0; j < mWeights.size(); j++) {
					// Points sit at local midnight of each day. A bad date or a non-numeric weight
					// throws, and the catch drops the whole series rather than just that row.
					series.add(sdf.parse(mWeights.get(j).get("time").toString()),
							Double.parseDouble(mWeights.get(j).get("weight")
									.toString()));
					Log.i("first=", mWeights.get(j).get("time").toString());
				}
				java.util.Date startDate2 = sdf.parse(maxDate.get("time")
						.toString());
				cal.setTime(startDate2);
				// The x end is 05:00 on the last entry's day, which pads the last point on the
				// right.
				cal.add(Calendar.HOUR_OF_DAY, 5);
				last = cal.getTimeInMillis();
				Log.i("x轴起始与结束", first + "---" + startDate1 + "--" + last + "---"
						+ startDate2);
				dataset.addSeries(series);

			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		return dataset;
	}

	/**
	 * Returns the chart renderer.
	 * 
	 * @return the chart renderer
	 */
	private XYMultipleSeriesRenderer getDemoRenderer() {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(mContext.getResources().getDimension(
				R.dimen.small_text_size));
		renderer.setChartTitleTextSize(mContext.getResources().getDimension(
				R.dimen.small_text_size));
		renderer.setLabelsTextSize(mContext.getResources().getDimension(
				R.dimen.small_text_size));
		renderer.setLegendTextSize(18);
		float pointSize = 15;
		renderer.setPointSize(pointSize);

		// Margins are given in top, left, bottom, right order.
		renderer.setMargins(new int[] { 20, -20, 15, 20 });
		XYSeriesRenderer r = null;
		r = new XYSeriesRenderer();
		r.setPointStyle(PointStyle.CIRCLE);
		r.setColor(mContext.getResources().getColor(R.color.weight_blue));
		r.setFillPoints(true);
		r.setFillBelowLine(true);
		r.setFillBelowLineColor(mContext.getResources().getColor(
				R.color.weight_light_blue));
		r.setLineWidth(4);

		// 设置是否显示点上的文字
		r.setDisplayChartValues(true);
		// 显示字体大小
		r.setChartValuesTextSize(mContext.getResources().getDimension(
				R.dimen.middle_text_size));
		r.setDisplayChartValuesDistance(30);
		r.setChartValuesSpacing(50f);
		DecimalFormat df1 = new DecimalFormat(".0");
		// The ".0" pattern prints one decimal with no forced integer digit, so 72.46 shows as
		// "72.5" and 0.5 as ".5".
		r.setChartValuesFormat(df1);
		renderer.addSeriesRenderer(r);
		renderer.setAxesColor(Color.DKGRAY);
		renderer.setLabelsColor(Color.LTGRAY);

		renderer.setZoomButtonsVisible(true);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(mContext.getResources().getColor(
				R.color.white_background));
		renderer.setMarginsColor(mContext.getResources().getColor(
				R.color.white_background));
		renderer.setShowLegend(false);
		// This later call overrides the earlier setZoomButtonsVisible(true), so the zoom buttons
		// stay hidden.
		renderer.setZoomButtonsVisible(false);
		renderer.setXLabelsPadding(20);
		renderer.setDisplayValues(true);
		renderer.setYAxisMin(10);
		renderer.setShowAxes(false);
		// Weights are parsed again here without a catch, so a non-numeric weight throws out of
		// this method.
		double maxY = 0;
		for (int i = 0; i < mWeights.size(); i++) {
			double temp = Double.parseDouble(mWeights.get(i).get("weight")
					.toString());
			if (temp > maxY) {
				maxY = temp;
			}
		}
		// Leaves 40 units of headroom above the top point. For example, a largest weight of 70
		// gives a y maximum of 110.
		renderer.setYAxisMax(40 + maxY);
		renderer.setXAxisMax(last);
		renderer.setXAxisMin(first);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer seriesRenderer = renderer
					.getSeriesRendererAt(i);

			seriesRenderer.setDisplayChartValues(true);

		}
		return renderer;
	}

	/**
	 * Executes the chart demo.
	 * 
	 * @param context
	 *            the context
	 * @return the chart view
	 */
	@Override
	public View execute(Context context) {
		// The last argument is the date pattern used for x-axis labels.
		return ChartFactory.getTimeChartView(context, getDateDemoDataset(),
				getDemoRenderer(), "MM-dd");
	}

}
