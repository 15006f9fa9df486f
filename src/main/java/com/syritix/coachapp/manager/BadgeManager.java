/*
 * Stores the badge count as an int under the key "badge" and broadcasts "badge.changed" on each
 * write, so receivers can re-read it through getCount.
 */
package com.syritix.coachapp.manager;

import android.content.Context;
import android.content.Intent;

import com.syritix.coachapp.db.entity.KeyValues;

public class BadgeManager {
	public static int getCount(Context context){
		return KeyValues.intForKey(context, "badge", 0);
	}
	
	public static void setCount(Context context,int badge){
		KeyValues.addInt(context, "badge", badge);
		Intent intent=new Intent("badge.changed");
		context.sendBroadcast(intent);
	}
}
