// Replacement for achartengine's category series (org.achartengine.model.CategorySeries).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
    private final List<Double> values = new ArrayList<Double>();

    /** The charts here draw no titles, so the title is not kept. */
    public CategorySeries(String title) {
    }

    public void add(double value) {
        values.add(value);
    }

    /** The values as points at x = 1, 2, 3, ... */
    public XYSeries toXYSeries() {
        XYSeries series = new XYSeries(null);
        for (int i = 0; i < values.size(); i++) {
            series.add(i + 1, values.get(i));
        }
        return series;
    }
}
