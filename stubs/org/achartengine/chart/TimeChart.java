// Replacement for achartengine's time chart (org.achartengine.chart.TimeChart): a line through the
// points, with the renderer's points and fill, and each point's date written under the plot.
package org.achartengine.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeChart extends XYChart {
    private final String format;

    public TimeChart(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
            String format) {
        super(context, dataset, renderer);
        this.format = format;
    }

    @Override
    protected float getXLabelsHeight() {
        return renderer.getLabelsTextSize() + renderer.getXLabelsPadding();
    }

    @Override
    protected void drawSeries(Canvas canvas, RectF plot, XYSeries series, float[] points,
            SimpleSeriesRenderer seriesRenderer) {
        if (points.length == 0) {
            return;
        }
        XYSeriesRenderer r = (XYSeriesRenderer) seriesRenderer;
        if (r.isFillBelowLine()) {
            Path path = new Path();
            path.moveTo(points[0], plot.bottom);
            for (int j = 0; j < points.length; j += 2) {
                path.lineTo(points[j], points[j + 1]);
            }
            path.lineTo(points[points.length - 2], plot.bottom);
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(r.getFillBelowLineColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(r.getColor());
        paint.setStrokeWidth(r.getLineWidth());
        for (int j = 2; j < points.length; j += 2) {
            canvas.drawLine(points[j - 2], points[j - 1], points[j], points[j + 1], paint);
        }
        if (r.getPointStyle() == PointStyle.CIRCLE) {
            paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
            for (int j = 0; j < points.length; j += 2) {
                canvas.drawCircle(points[j], points[j + 1], renderer.getPointSize() / 2, paint);
            }
        }
        paint.setStrokeWidth(0);

        // A null format throws here, while achartengine's TimeChart picks a date format itself.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getLabelsColor());
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        // Each point gets its own date label, where achartengine spaces time labels along the
        // axis.
        for (int j = 0; j < series.getItemCount(); j++) {
            canvas.drawText(sdf.format(new Date((long) series.getX(j))), points[2 * j],
                    plot.bottom + getXLabelsHeight(), paint);
        }
    }
}
