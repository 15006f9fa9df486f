// Replacement for achartengine's series of (x, y) points (org.achartengine.model.XYSeries).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private final List<double[]> points = new ArrayList<double[]>();

    /** The charts here draw no titles, so the title is not kept. */
    public XYSeries(String title) {
    }

    public void add(double x, double y) {
        points.add(new double[] { x, y });
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }
}
