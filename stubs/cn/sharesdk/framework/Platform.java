// Stand-in for ShareSDK's platform (cn.sharesdk.framework.Platform): no account can be reached, so
// this install holds one account per platform, its id made once and kept in SharedPreferences;
// asking for the user answers the listener with it, on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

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

    /** Answers with the fields the QQ, Weibo and WeChat user infos carry; no avatar. */
    public void showUser(String account) {
        String id = getDb().getUserId();
        final HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", id);
        res.put("openid", id);
        res.put("nickname", name + "用户" + id.substring(0, 6));
        res.put("name", res.get("nickname"));
        res.put("figureurl_qq_2", "");
        res.put("avatar_hd", "");
        res.put("headimgurl", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        });
    }

    public Db getDb() {
        return new Db();
    }

    /** The signed-in account's data: its id on this platform. */
    public class Db {
        public String getUserId() {
            SharedPreferences sp = ShareSDK.context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE);
            String id = sp.getString(name, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(name, id).commit();
            }
            return id;
        }
    }
}
