// Stand-in for ShareSDK's platform (cn.sharesdk.framework.Platform): no account can be reached, so
// asking for the user answers the listener as cancelled, on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCancel(Platform.this, ACTION_USER_INFOR);
                }
            }
        });
    }

    public Db getDb() {
        return new Db();
    }

    /** The signed-in account's data; none here. */
    public static class Db {
        public String getUserId() {
            return null;
        }
    }
}
