// Stand-in for the XG push SDK's manager (com.tencent.android.tpush.XGPushManager): registering gives
// this install its token and reports success to the app's receiver, as the push service would.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

public class XGPushManager {

    public static void registerPush(Context context) {
        XGPushConfig.getToken(context);
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra("errorCode", 0);
        context.sendBroadcast(intent);
    }
}
