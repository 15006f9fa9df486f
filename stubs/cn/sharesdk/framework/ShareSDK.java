// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK): no sign-in service can be
// reached here; it hands out platforms whose authorisation is always cancelled.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

    public static void initSDK(Context context, String appKey) {
    }

    public static void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
