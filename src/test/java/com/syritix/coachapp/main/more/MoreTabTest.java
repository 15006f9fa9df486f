package com.syritix.coachapp.main.more;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.main.MainTabTest;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the more tab's tests: the coach signed in is 王教练, told apart from the other coach
 * (李教练) of CoachMainTest.
 */
public abstract class MoreTabTest extends MainTabTest {

    @Before
    @Override
    public void signIn() {
        TestSupport.resetServer();
        coach = TestSupport.signIn("13800000000", "王教练");
    }

    /** The coach's row on the server. */
    protected JsonObject serverCoach() {
        return TestSupport.store().find("users", coach.getUserId());
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }
}
