// Stand-in for the XG push SDK's settings (com.tencent.android.tpush.XGPushConfig): the device token
// is made once for this install and kept in SharedPreferences.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {

    public static String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("xgpush", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).commit();
        }
        return token;
    }
}
