/*
 * Runnable that, when run, calls a.access$4700 with three fields of its held b.
 */
package com.tencent.android.tpush.service.b;

class c implements Runnable {
	final b a_3;

	c(b d) {
		this.a_3 = d;
	}

	@Override
	public void run() {
		a.access$4700(this.a_3.d, this.a_3.b_3,
				this.a_3.c);
	}
}
