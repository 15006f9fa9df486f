package com.syritix.coachapp.main.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.manager.DataManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared steps of the student tab's tests: a signed-in coach, students on the server, screen hops. */
@RunWith(RobolectricTestRunner.class)
public abstract class StudentTabTest {
    protected User coach;

    @Before
    public void signIn() {
        TestSupport.resetServer();
        coach = TestSupport.signIn("13800000000", "王教练");
    }

    /** A student of the coach on the server, loaded into the app as the change log does it. */
    protected Student student(String name) {
        JsonObject row = TestSupport.store().newStudent(coach.getUserId(), name, "", 0, null);
        final long id = row.get("id").getAsLong();
        DataManager.loadLogs(RuntimeEnvironment.getApplication());
        TestSupport.waitUntil(() -> StudentDao.findStudentById(RuntimeEnvironment.getApplication(), id) != null);
        return StudentDao.findStudentById(RuntimeEnvironment.getApplication(), id);
    }

    /** Starts the screen that the given one has just started. */
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, intent).setup();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Presses OK of the bottom dialog on top. */
    protected static void popupOk() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View ok = popup.getContentView().findViewById(R.id.btn_ok);
        ok.performClick();
    }
}
