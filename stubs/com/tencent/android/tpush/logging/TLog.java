// Stand-in for the XG push SDK's logger (com.tencent.android.tpush.logging.TLog): writes to android.util.Log.
package com.tencent.android.tpush.logging;

import android.util.Log;

public class TLog {

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
