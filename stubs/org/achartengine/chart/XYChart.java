// Replacement for achartengine's XY chart view (org.achartengine.chart.XYChart): draws the series of
// its dataset scaled to the view, inside the renderer's margins and axis bounds (bounds not set
// follow the data).
package org.achartengine.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * The chart is itself the View here, whereas in achartengine an XYChart is drawn inside a
 * GraphicalView.
 */
public abstract class XYChart extends View {
    protected final XYMultipleSeriesDataset dataset;
    protected final XYMultipleSeriesRenderer renderer;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected XYChart(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    /** Draws one series; points holds its x and y in pixels, pair by pair. */
    protected abstract void drawSeries(Canvas canvas, RectF plot, XYSeries series, float[] points,
            SimpleSeriesRenderer seriesRenderer);

    /** Room under the plot for the X labels. */
    protected float getXLabelsHeight() {
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] m = renderer.getMargins();
        RectF plot = new RectF(m[1], m[0], getWidth() - m[3], getHeight() - m[2] - getXLabelsHeight());
        paint.setStyle(Paint.Style.FILL);
        if (renderer.isApplyBackgroundColor()) {
            paint.setColor(renderer.getMarginsColor());
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(plot, paint);
        }
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            XYSeries s = dataset.getSeriesAt(i);
            for (int j = 0; j < s.getItemCount(); j++) {
                minX = Math.min(minX, s.getX(j));
                maxX = Math.max(maxX, s.getX(j));
                minY = Math.min(minY, s.getY(j));
                maxY = Math.max(maxY, s.getY(j));
            }
        }
        if (!Double.isNaN(renderer.getXAxisMin())) minX = renderer.getXAxisMin();
        if (!Double.isNaN(renderer.getXAxisMax())) maxX = renderer.getXAxisMax();
        if (!Double.isNaN(renderer.getYAxisMin())) minY = renderer.getYAxisMin();
        if (!Double.isNaN(renderer.getYAxisMax())) maxY = renderer.getYAxisMax();
        if (!(maxX > minX)) maxX = minX + 1;
        if (!(maxY > minY)) maxY = minY + 1;

        if (renderer.isShowAxes()) {
            paint.setColor(renderer.getAxesColor());
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        }
        for (int i = 0; i < dataset.getSeriesCount() && renderer.getSeriesRendererCount() > 0; i++) {
            XYSeries s = dataset.getSeriesAt(i);
            float[] points = new float[s.getItemCount() * 2];
            for (int j = 0; j < s.getItemCount(); j++) {
                points[2 * j] = (float) (plot.left + (s.getX(j) - minX) / (maxX - minX) * plot.width());
                points[2 * j + 1] = (float) (plot.bottom - (s.getY(j) - minY) / (maxY - minY) * plot.height());
            }
            // With fewer renderers than series, the renderers are reused in turn, and with none
            // nothing is drawn; achartengine rejects mismatched counts.
            SimpleSeriesRenderer r = renderer.getSeriesRendererAt(i % renderer.getSeriesRendererCount());
            drawSeries(canvas, plot, s, points, r);
            if (r.isDisplayChartValues()) {
                drawValues(canvas, s, points, r);
            }
        }
    }

    private void drawValues(Canvas canvas, XYSeries s, float[] points, SimpleSeriesRenderer r) {
        float spacing = 5;
        int distance = 0;
        if (r instanceof XYSeriesRenderer) {
            spacing = ((XYSeriesRenderer) r).getChartValuesSpacing();
            distance = ((XYSeriesRenderer) r).getDisplayChartValuesDistance();
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(r.getColor());
        paint.setTextSize(r.getChartValuesTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        float lastX = 0;
        for (int j = 0; j < s.getItemCount(); j++) {
            if (j == 0 || points[2 * j] - lastX >= distance) {
                canvas.drawText(r.formatChartValue(s.getY(j)), points[2 * j], points[2 * j + 1] - spacing, paint);
                lastX = points[2 * j];
            }
        }
    }
}
