/*
 * Tests DataManager's student-log sync and calendar sync against the TestSupport store, with a
 * local database behind them. setUp resets the server, registers a coach and saves that coach's
 * token under "token" before any manager call. loadLogs is checked by what StudentDao returns
 * locally. syncCalendar is checked by counting the rows of every kind it writes and by looking at
 * its progress dialog. tearDown settles pending work after each test.
 */
package com.syritix.coachapp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;

import com.google.gson.JsonObject;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.db.DatabaseHelper;
import com.syritix.coachapp.db.dao.ClassCommentDao;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.ClassComment;
import com.syritix.coachapp.db.entity.ClassSettingMotion;
import com.syritix.coachapp.db.entity.ClassSettingPart;
import com.syritix.coachapp.db.entity.ClassSettingSet;
import com.syritix.coachapp.db.entity.KeyValues;
import com.syritix.coachapp.db.entity.Student;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The student log sync and the calendar sync against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    private Activity activity;
    private long coachId;
    /**
     * Counts how many times syncCalendar's callback has run; sync waits until this number grows.
     */
    private int synced;

    @Before
    public void setUp() {
        TestSupport.resetServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsonObject coach = TestSupport.store().register("13800000001", "pw", "教练", 0);
        coachId = coach.get("id").getAsLong();
        KeyValues.addString(activity, "token", coach.get("token").getAsString());
    }

    @After
    public void tearDown() {
        TestSupport.settle();
    }

    @Test
    public void loadLogsAppliesStudentLogs() {
        long studentId = TestSupport.store().newStudent(coachId, "张三", "13900000001", 0, "").get("id").getAsLong();
        // The new student reaches the local database only through loadLogs, which is why the test
        // waits until the student list is no longer empty.
        DataManager.loadLogs(activity);
        TestSupport.waitUntil(() -> !StudentDao.searchStudent(activity).isEmpty());
        List<Student> students = StudentDao.searchStudent(activity);
        assertEquals(1, students.size());
        assertEquals("张三", students.get(0).getName());
        assertEquals(studentId, students.get(0).getStudentId());

        // A studentLogs entry with operationType 2 carrying the stored student row; after the next
        // loadLogs, the test expects the local student to be gone.
        JsonObject delete = new JsonObject();
        delete.addProperty("operationType", 2);
        delete.add("student", TestSupport.store().find("students", studentId));
        TestSupport.store().add("logs", "userId", coachId, "kind", "studentLogs", "log", delete);
        DataManager.loadLogs(activity);
        TestSupport.waitUntil(() -> StudentDao.searchStudent(activity).isEmpty());
    }

    /**
     * Seeds one calendar entry, then one part, motion, set, coach comment and student comment, all
     * keyed to that entry's id. The part, motion and set use the given partId. Returns the
     * calendar id.
     */
    private long seedClass(int partId) {
        long id = TestSupport.store().add("calendars", "userId", coachId, "title", "力量课", "content", "", "status", 0,
                "studentId", 0, "beginTime", "2024-05-06 10:00:00", "endTime", "2024-05-06 11:00:00", "eventType", 0,
                "remind", 0).get("id").getAsLong();
        TestSupport.store().add("parts", "calendarId", id, "partId", partId, "name", "胸部");
        TestSupport.store().add("motions", "calendarId", id, "partId", partId, "motionId", 100, "name", "杠铃卧推", "valueType", 0);
        TestSupport.store().add("sets", "calendarId", id, "partId", partId, "motionId", 100, "weight", 40, "reps", 12);
        TestSupport.store().add("comments", "calendarId", id, "comment", "动作标准", "spriteScore", 4, "motionScore", 5, "photos", "", "weight", 60);
        TestSupport.store().add("studentComments", "calendarId", id, "score", 5, "comment", "教练专业");
        return id;
    }

    private void sync() throws Exception {
        final int before = synced;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The sync range covers the seeded entry's day and the six days after it.
        DataManager.syncCalendar(activity, sdf.parse("2024-05-06"), sdf.parse("2024-05-12"), () -> synced++);
        // Capturing the count before the call means the wait only ends once this particular call
        // has reported back.
        TestSupport.waitUntil(() -> synced > before);
    }

    @Test
    public void syncingTwiceKeepsOneCopyOfTheClass() throws Exception {
        long id = seedClass(1);
        sync();
        sync();
        assertEquals("力量课", CalendarModel.getCalendarModel(activity, id).getTitle());
        assertEquals("胸部", ClassSettingPart.partsByCalendarId(activity, id).get(0).getName());
        // After two syncs, each child table still holds exactly one row for the entry, so a second
        // sync does not append copies.
        assertEquals(1, ClassSettingPart.partsByCalendarId(activity, id).size());
        assertEquals(1, ClassSettingMotion.motionsByCalendarId(activity, id).size());
        assertEquals(1, ClassSettingSet.setsByCalendarId(activity, id).size());
        assertEquals(1, DatabaseHelper.getHelper(activity).getDao(ClassComment.class).countOf());
        assertEquals("动作标准", ClassCommentDao.findClassCommentByCalendarId(activity, id).getComment());
        // The student's comment is not kept as a separate row; it ends up in the studentComment
        // column of the calendar table.
        assertEquals("教练专业", DatabaseHelper.getHelper(activity).getDao(CalendarModel.class)
                .queryRaw("select studentComment from calendar").getFirstResult()[0]);
        // Once the sync has finished, its progress dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailingEntryStillClosesTheDialog() throws Exception {
        seedClass(10001); // a custom part that is not stored here
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // With no callback, the dialog is the only thing the test can wait on; the test passes if
        // the dialog closes even though the entry fails.
        DataManager.syncCalendar(activity, sdf.parse("2024-05-06"), sdf.parse("2024-05-12"), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestSupport.waitUntil(() -> !dialog.isShowing());
    }
}
