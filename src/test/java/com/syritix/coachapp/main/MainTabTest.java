package com.syritix.coachapp.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.entry.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared steps of the tab tests: a signed-in coach on this device, the app's start, screen hops. */
@RunWith(RobolectricTestRunner.class)
public abstract class MainTabTest {
    protected User coach;
    protected MainActivity main;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void signIn() {
        TestSupport.resetServer();
        coach = TestSupport.signIn("13900000001", "李教练");
    }

    /** Screens left open end here, so that none of them stays subscribed to the next test's events. */
    @After
    public void closeScreens() {
        TestSupport.settle();
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).pause().stop().destroy();
            }
        }
    }

    /** The app's start: LoginActivity, with the stored token, opens MainActivity. */
    protected MainActivity startApp() {
        Activity login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        main = next(login, MainActivity.class);
        TestSupport.waitUntil(() -> true);
        return main;
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        return setup(screen, intent).get();
    }

    /** Starts the screen that the given one has just started. */
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        return open(from, expected).get();
    }

    /** As next, keeping the screen's controller. */
    protected <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent);
        }
        return setup(expected, shadowOf(from).getNextStartedActivity());
    }

    private <T extends Activity> ActivityController<T> setup(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller;
    }

    /** The content of the bottom dialog on top. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Presses OK of the bottom dialog on top. */
    protected static void popupOk() {
        popup().findViewById(R.id.btn_ok).performClick();
    }

    /** Hands the result of a finished screen back to the one that started it for a result. */
    protected static void returnResult(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
