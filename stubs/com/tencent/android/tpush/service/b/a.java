// Stand-in for the XG push service class that the given files c and h call
// (com.tencent.android.tpush.service.b.a): no push service runs here, so the calls do nothing.
package com.tencent.android.tpush.service.b;

import com.tencent.android.tpush.service.channel.a_2;

import java.util.ArrayList;

class a {

    static void access$4700(a service, Object b, Object c) {
    }

    static void access$5500(a service, ArrayList messages, long timeMillis, a_2 channel) {
    }
}
