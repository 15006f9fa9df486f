// Replacement for achartengine's point styles (org.achartengine.chart.PointStyle).
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
