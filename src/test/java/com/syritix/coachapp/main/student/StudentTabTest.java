package com.syritix.coachapp.main.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.basic.GlobalData;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.main.MainTabTest;
import com.syritix.coachapp.manager.DataManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared steps of the student tab's tests: students on the server, screens kept for a resume. */
public abstract class StudentTabTest extends MainTabTest {

    /** Each test is a fresh start of the app: its first screen loads the change log. */
    @Before
    public void freshStart() {
        GlobalData.isActive = false;
    }

    /** A student of the coach on the server, loaded into the app as the change log does it. */
    protected Student student(String name) {
        JsonObject row = TestSupport.store().newStudent(coach.getUserId(), name, "", 0, null);
        final long id = row.get("id").getAsLong();
        DataManager.loadLogs(RuntimeEnvironment.getApplication());
        TestSupport.waitUntil(() -> StudentDao.findStudentById(RuntimeEnvironment.getApplication(), id) != null);
        return StudentDao.findStudentById(RuntimeEnvironment.getApplication(), id);
    }

    /** Starts the screen that the given one has just started, keeping its controller. */
    protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        if (!expected.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName())) {
            throw new AssertionError("started " + shadowOf(from).peekNextStartedActivity());
        }
        return Robolectric.buildActivity(expected, shadowOf(from).getNextStartedActivity()).setup();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The content of the bottom dialog on top. */
    protected static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /** Presses OK of the bottom dialog on top. */
    protected static void popupOk() {
        popup().findViewById(R.id.btn_ok).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
