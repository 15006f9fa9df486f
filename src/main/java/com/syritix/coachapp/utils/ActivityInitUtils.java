/*
 * Replaces the content of an Activity's LinearLayout homeview with one view taken from an inflated
 * layout. Each method inflates res0, finds the child resId inside it, and gives that child
 * MATCH_PARENT LayoutParams so it fills homeview. It then makes that child the only child of
 * homeview. The two methods differ in the type of the found view and in which LayoutParams class
 * they attach.
 */
package com.syritix.coachapp.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syritix.coachapp.R;

public class ActivityInitUtils {

	public static void initActivityLinearLayout(Context context, int res0,
			int resId) {
		// The context must be an Activity whose content has a LinearLayout with id homeview; it is
		// only held for the duration of this call.
		LinearLayout centerLayout = (LinearLayout) ((Activity) context)
				.findViewById(R.id.homeview);
		// Inflated with no parent, so nothing is attached yet; resId must name a LinearLayout
		// inside res0, or the cast fails.
		View tem = LayoutInflater.from(context).inflate(res0, null);
		LinearLayout tem_layout = (LinearLayout) tem.findViewById(resId);

		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		tem_layout.setLayoutParams(linearLayoutParams);

		System.out.println("tem_layout=" + tem_layout);

		System.out.println("centerLayout=" + centerLayout);

		// Clearing first leaves homeview showing only the newly added view.
		centerLayout.removeAllViews();
		centerLayout.addView(tem_layout);
	}

	public static void initActivityRelativeLayout(Context context, int res0,
			int resId) {
		LinearLayout centerLayout = (LinearLayout) ((Activity) context)
				.findViewById(R.id.homeview);
		View tem = LayoutInflater.from(context).inflate(res0, null);
		View tem_layout = (RelativeLayout) tem.findViewById(resId);

		// The LayoutParams class is chosen from the found view's own type; a view that matches
		// neither branch keeps the params it already had.
		if (tem_layout instanceof LinearLayout) {
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			tem_layout.setLayoutParams(linearLayoutParams);

		} else if (tem_layout instanceof RelativeLayout) {
			RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			tem_layout.setLayoutParams(relativeLayoutParams);
		}

		centerLayout.removeAllViews();
		centerLayout.addView(tem_layout);
	}
}
