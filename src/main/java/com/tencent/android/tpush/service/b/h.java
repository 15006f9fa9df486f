/*
 * Runnable that passes its stored a, list, time and a_2 to a.access$5500 when run, logging any
 * Exception through TLog under tag XGService instead of rethrowing it.
 */
package com.tencent.android.tpush.service.b;

import com.tencent.android.tpush.logging.TLog;
import com.tencent.android.tpush.service.channel.a_2;

import java.util.ArrayList;

class h implements Runnable {
	final a d;
	final ArrayList a_3;
	final long b;
	final a_2 c;

	h(a service, ArrayList messages,
			long timeMillis, a_2 channel) {
		this.d = service;
		this.a_3 = messages;
		this.b = timeMillis;
		this.c = channel;
	}

	@Override
	public void run() {
		try {
			a.access$5500(this.d, this.a_3,
					this.b, this.c);
		} catch (Exception e) {
			TLog.e("XGService", "", e);
		}
	}
}
