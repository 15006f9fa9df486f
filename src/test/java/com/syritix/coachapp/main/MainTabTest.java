package com.syritix.coachapp.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.entry.LoginActivity;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tab tests: a signed-in coach on this device, the app's start, screen hops. */
@RunWith(RobolectricTestRunner.class)
public abstract class MainTabTest {
    protected User coach;
    protected MainActivity main;

    @Before
    public void signIn() {
        TestSupport.resetServer();
        coach = TestSupport.signIn("13900000001", "李教练");
        TestSupport.store().find("users", coach.getUserId())
                .addProperty("deviceToken", XGPushConfig.getToken(RuntimeEnvironment.getApplication()));
    }

    /** The app's start: LoginActivity, with the stored token, opens MainActivity. */
    protected MainActivity startApp() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        main = next(login, MainActivity.class);
        TestSupport.waitUntil(() -> true);
        return main;
    }

    /** Starts the screen that the given one has just started. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent);
        }
        return Robolectric.buildActivity(expected, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Hands the result of a finished screen back to the one that started it for a result. */
    protected static void returnResult(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
