package com.syritix.coachapp.component.chart;

/**
 * Base of the demo charts.
 */
public abstract class AbstractDemoChart implements IDemoChart {
}
