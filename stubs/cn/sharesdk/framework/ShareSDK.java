// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK): no sign-in service can be
// reached here; it hands out platforms whose account is one this install holds (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
    static Context context;

    public static void initSDK(Context context, String appKey) {
        ShareSDK.context = context.getApplicationContext();
    }

    public static void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
