package com.syritix.coachapp.main.student;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.basic.GlobalData;
import com.syritix.coachapp.main.MainTabTest;

import org.junit.Before;

/** Shared steps of the student tab's tests: students on the server, the tab, a student's profile. */
public abstract class StudentTabTest extends MainTabTest {

    /** Each test is a fresh start of the app: its first screen loads the change log. */
    @Before
    public void freshStart() {
        GlobalData.isActive = false;
    }

    /** A student of the coach on the server; returns its server id. */
    protected long student(String name) {
        JsonObject row = TestSupport.store().newStudent(coach.getUserId(), name, "", 0, null);
        return row.get("id").getAsLong();
    }

    /** Starts the app and opens the student tab once the students are listed (plus the footer row). */
    protected ListView studentTab(int students) {
        startApp();
        click(main, R.id.tab_student);
        // the pager adds the list page when the shown tab is laid out
        TestSupport.waitUntil(() -> main.findViewById(R.id.student_lv) != null
                && ((ListView) main.findViewById(R.id.student_lv)).getAdapter().getCount() == students + 1);
        return (ListView) main.findViewById(R.id.student_lv);
    }

    /** Opens the profile of the student in that row of the list. */
    protected ActivityStudentMain profile(ListView list, int row) {
        list.performItemClick(null, row, row);
        return next(main, ActivityStudentMain.class);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
