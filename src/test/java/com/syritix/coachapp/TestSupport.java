package com.syritix.coachapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.KeyValues;
import com.syritix.coachapp.db.entity.User;
import com.tencent.android.tpush.XGPushConfig;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import server.CoachServer;
import server.Store;

/** Shared test support: the server stand-in, waiting for its async replies, a signed-in coach. */
public final class TestSupport {
    private static CoachServer server;

    private TestSupport() {
    }

    /**
     * Starts the server stand-in (stubs/server) on the port of R.string.request_url, once per JVM, and
     * resets its data to the seed file stubs/server/seed.json. Call it from @Before. It also gives
     * Robolectric's ActivityManager the app's task, whose top activity BasicActivity reads.
     */
    public static void resetServer() {
        Object old = System.getProperties().get("coachapp.server");
        if (server == null || old != server.http) {
            // a server started in another Robolectric sandbox (class loader) holds the port: stop it
            if (old != null) ((HttpServer) old).stop(0);
            String url = RuntimeEnvironment.getApplication().getString(R.string.request_url);
            try {
                server = new CoachServer(Uri.parse(url).getPort());
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            System.getProperties().put("coachapp.server", server.http);
        }
        server.store.reset();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(),
                "com.syritix.coachapp.entry.LoginActivity");
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
    }

    /**
     * The server's data, for seeding what only other clients create (member users, their orders, blogs,
     * likes, gyms, tags) and for checking what calls stored: see {@link Store} for its tables and keys.
     */
    public static Store store() {
        return server.store;
    }

    /**
     * Idles the main looper (where loopj posts its callbacks) until the condition holds; fails once the
     * app has no work left under way (see {@link #working}) and the condition still doesn't hold, or after
     * a minute of work that doesn't end.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        for (int quiet = 0; ; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            quiet = working() ? 0 : quiet + 1;
            if (quiet == 5 || System.currentTimeMillis() > end) throw new AssertionError("condition not met");
            pause();
        }
    }

    /**
     * Cancels the image loads under way and idles the main looper until the app has no work under way,
     * so that no late reply or image reaches the next test's start (at most a minute). Tests call it when
     * they end.
     */
    public static void settle() {
        ImageLoader.getInstance().stop();
        long end = System.currentTimeMillis() + 60000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            pause();
            quiet = working() ? 0 : quiet + 1;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whether the app's work goes on beside the main looper: a request of the server stand-in, or another
     * thread in the app's own code or in loopj's, Volley's or the image loader's (a dispatcher waiting
     * on its queue aside).
     */
    private static boolean working() {
        if (server.busy.get() > 0) return true;
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) continue;
            for (StackTraceElement frame : thread.getValue()) {
                String name = frame.getClassName();
                if (name.startsWith("java.util.concurrent.") && frame.getMethodName().equals("take")) break;
                if (name.startsWith("com.syritix.") || name.startsWith("com.loopj.")
                        || name.startsWith("com.android.volley.") || name.startsWith("com.nostra13.")) return true;
            }
        }
        return false;
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Registers a coach (password "123456") on the server stand-in and stores the User row and the token
     * ("token" in KeyValues) as ActivityUploadHeadImage does after user/register/1.4, so screens start
     * signed in. Returns the stored User (getUserId() = the server id).
     */
    public static User signIn(String phone, String userName) {
        JsonObject row = store().register(phone, "123456", userName, 0);
        // registered from this device, as user/register/1.4 sends its push token
        row.addProperty("deviceToken", XGPushConfig.getToken(RuntimeEnvironment.getApplication()));
        JsonObject reply = Store.userJson(row);
        User user = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(reply, User.class);
        user.setUserId(reply.get("id").getAsLong());
        UserDao.createUser(user, RuntimeEnvironment.getApplication());
        KeyValues.addString(RuntimeEnvironment.getApplication(), "token", row.get("token").getAsString());
        return UserDao.findUser(RuntimeEnvironment.getApplication());
    }
}
