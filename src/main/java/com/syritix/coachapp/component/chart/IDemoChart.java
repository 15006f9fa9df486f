package com.syritix.coachapp.component.chart;

import android.content.Context;
import android.view.View;

/**
 * Defines an abstract chart demo.
 */
public interface IDemoChart {
  /**
   * The name of the chart.
   */
  public static final String NAME = "name";
  /**
   * The description of the chart.
   */
  public static final String DESC = "desc";

  /**
   * Returns the chart name.
   * 
   * @return the chart name
   */
  String getName();

  /**
   * Returns the chart description.
   * 
   * @return the chart description
   */
  String getDesc();

  /**
   * Executes the chart demo.
   * 
   * @param context the context
   * @return the chart view
   */
  View execute(Context context);
}
