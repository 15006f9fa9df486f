/*
 * Tests the coach's week planner on the main tab against the `TestSupport` store and the local
 * database. Tests add an entry by tapping a slot and check that a clashing start is refused. They
 * also check that the grid centres the current hour, move a class by dragging, edit a note and add
 * a timed training in another year. Finally they delete a note from its "more" screen. `slot`
 * turns a day of this Monday-first week and a time into a `Date`, and `page` finds the pager child
 * that begins on that Monday. `layout` and `cells` reach into that page's canvas, and `tapSlot`
 * turns a day and time into touch coordinates over the 17 hourly rows starting at 06:00.
 */
package com.syritix.coachapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.basic.IntentConstants;
import com.syritix.coachapp.component.calendar.CalendarWeekClass;
import com.syritix.coachapp.component.calendar.CalendarWeekClassLayout;
import com.syritix.coachapp.component.calendar.WeekClass;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.main.calendar.ActivityEditClassMainMore;
import com.syritix.coachapp.main.calendar.CalendarClassAddMainActivity;
import com.syritix.coachapp.manager.DataManager;
import com.syritix.coachapp.utils.DateUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The week planner: adding, moving and editing entries. */
public class FragmentCalendarTest extends MainTabTest {
    /**
     * Stored begin and end times are compared with this format's output as text.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Test
    public void entryForStudentAtFreeTimeIsStoredAndShownAndClashRefused() {
        // The student exists only on the server at first. `loadLogs` pulls it into the local
        // database, and the wait ensures the add screen lists it at position 0.
        long studentId = TestSupport.store().newStudent(coach.getUserId(), "张三", "", 0, null).get("id").getAsLong();
        DataManager.loadLogs(RuntimeEnvironment.getApplication());
        TestSupport.waitUntil(() -> StudentDao.findStudentById(RuntimeEnvironment.getApplication(), studentId) != null);
        startApp();
        // today: the stat tab reloads and stores today's entries on "Calendar.change", before the result is back
        int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;

        // A tap on today's 10:00 slot opens the add screen for that time.
        tapSlot(day, 10, 0);
        CalendarClassAddMainActivity add = next(main, CalendarClassAddMainActivity.class);
        ListView students = (ListView) add.findViewById(R.id.acf_student_lv);
        // Picks the first listed student, the one just synced.
        students.performItemClick(null, 0, 0);
        add.findViewById(R.id.acf_commit_btn).performClick();
        TestSupport.waitUntil(add::isFinishing);
        TestSupport.settle();
        // Hands the add screen's result back to the main activity, then lets the main looper run
        // what it queued.
        returnResult(main, add);
        shadowOf(Looper.getMainLooper()).idle();

        List<JsonObject> rows = TestSupport.store().where("calendars", "userId", coach.getUserId());
        assertEquals(1, rows.size());
        assertEquals(studentId, rows.get(0).get("studentId").getAsLong());
        // The stored begin must be today's slot at 10:00 exactly, with seconds at 0.
        assertEquals(sdf.format(slot(day, 10, 0)), rows.get(0).get("beginTime").getAsString());
        assertEquals("张三", cells().get(0).getCalendarModel().getTitle());
        assertEquals(1, cells().size());

        // A 9:30 start would run into the 10:00 entry, so this commit must be refused.
        tapSlot(day, 9, 30);
        add = next(main, CalendarClassAddMainActivity.class);
        ((ListView) add.findViewById(R.id.acf_student_lv)).performItemClick(null, 0, 0);
        add.findViewById(R.id.acf_commit_btn).performClick();
        // The refusal is a `classExist` toast, and no second row is stored.
        assertEquals(add.getString(R.string.classExist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, TestSupport.store().where("calendars", "userId", coach.getUserId()).size());
    }

    @Test
    public void currentHourIsCentredOnTheWeekGrid() {
        // noon here, whatever the hour of the clock
        TimeZone zone = TimeZone.getDefault();
        // Shifts the default zone so that the local hour is 12. For example, at 20:00 UTC the
        // offset is 12 − 20 = −8, formatted as "GMT-08:00"; the offset always falls between −11
        // and +12.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00",
                12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
        try {
            startApp();
            // The foreground broadcast is what makes the grid scroll to the current hour in this
            // test.
            main.sendBroadcast(new Intent(IntentConstants.ToForeground));
            TestSupport.waitUntil(() -> true);
            // the 12:00 row, six rows below 06:00, stands in the middle
            assertEquals(layout().getHeight() * 6 / 17 - page().getHeight() / 2, page().getScrollY());
        } finally {
            // Restores the zone so the shift does not reach later tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void classDraggedToFreeTimeMovesThere() {
        // A class (event type 0) on Thursday from 7:00 to 8:00.
        JsonObject row = entryOnServer(7, 0, "课程", 0);
        // a booking with the class's id, which the drag must leave alone
        TestSupport.store().add("orders", "id", row.get("id").getAsLong());
        startApp();
        // Pulls the server entry into the local database and onto the grid.
        sync();
        WeekClass cell = cells().get(0);
        // Starts from the top so that touch offsets and row heights line up.
        page().scrollTo(0, 0);

        long t = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Holding the press for a second before moving is what starts the drag here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The canvas is 17 hour rows tall, so this is one hour in pixels; moving down by it takes
        // 7:00 to 8:00.
        float hour = layout().getMeasuredHeight() / 17f;
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 5 + hour, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5 + hour, 0));
        // The move is done once the local model begins at Thursday 8:00.
        TestSupport.waitUntil(() -> CalendarModel.getCalendarModel(main, row.get("id").getAsLong()).getBeginTime()
                .equals(slot(3, 8, 0)));

        assertEquals(sdf.format(slot(3, 8, 0)), row.get("beginTime").getAsString());
        // The entry keeps its one-hour length: 8:00 to 9:00.
        assertEquals(sdf.format(slot(3, 9, 0)), row.get("endTime").getAsString());
        // Measures and lays out the canvas again, so the block's top reflects its new time before
        // it is read.
        layout().measure(View.MeasureSpec.makeMeasureSpec(layout().getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(layout().getHeight(), View.MeasureSpec.EXACTLY));
        layout().layout(0, 0, layout().getWidth(), layout().getHeight());
        // 8:00 is two rows below 06:00; the 2 px delta absorbs float rounding.
        assertEquals(2 * hour, cells().get(0).getTop(), 2);
    }

    @Test
    public void personalNoteEditedKeepsItsNewText() {
        // A personal note (event type 1).
        JsonObject row = entryOnServer(7, 0, "记事", 1);
        // Widened to 7:00–9:00 on the server, so the edit can be seen keeping an end that is not
        // one hour after the start.
        row.addProperty("endTime", sdf.format(slot(3, 9, 0)));
        CalendarClassAddMainActivity edit = openFirstEntry();
        // A note's title appears in the third tab's top field.
        assertEquals("记事", ((EditText) edit.findViewById(R.id.tab3_top_et)).getText().toString());
        ((EditText) edit.findViewById(R.id.tab3_remark_et)).setText("新内容");
        edit.findViewById(R.id.acf_commit_btn).performClick();
        TestSupport.waitUntil(edit::isFinishing);
        returnResult(main, edit);

        // The new text must reach both the server row and the local model, while both times stay
        // as they were.
        assertEquals("新内容", row.get("content").getAsString());
        assertEquals("新内容", CalendarModel.getCalendarModel(main, row.get("id").getAsLong()).getContent());
        assertEquals(sdf.format(slot(3, 7, 0)), row.get("beginTime").getAsString());
        assertEquals(sdf.format(slot(3, 9, 0)), row.get("endTime").getAsString());
    }

    @Test
    public void ownTrainingAtAPickedTimeOnADayOfAnotherYearIsStoredSo() throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarClassAddMainActivity.class);
        // The add screen starts on this date; the value keeps hyphens between the time parts as
        // written.
        intent.putExtra("calendar_date", year + "-03-04 10-00-00");
        CalendarClassAddMainActivity add = start(CalendarClassAddMainActivity.class, intent);
        // Switches to the second add tab, whose entries the test expects to be titled with the
        // coach's name.
        add.findViewById(R.id.add_class_guid_tv2).performClick();
        // Opens the begin-time picker popup, which needs the looper idled before its views exist.
        add.findViewById(R.id.acf_begin_time_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NumberPicker hours = (NumberPicker) popup().findViewById(R.id.cityNp);
        // one step of the wheel, as the picker turns it itself
        Method step = NumberPicker.class.getDeclaredMethod("changeValueByOne", boolean.class);
        step.setAccessible(true);
        // `NumberPicker.setValue` does not notify a value-change listener, so the wheel is stepped
        // through its own method. This moves the hour 10 → 11 and fires the listener.
        step.invoke(hours, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        popupOk();
        add.findViewById(R.id.acf_commit_btn).performClick();
        TestSupport.waitUntil(add::isFinishing);

        JsonObject row = TestSupport.store().where("calendars", "userId", coach.getUserId()).get(0);
        // The picked hour is kept on the given day of the other year, and the end follows one hour
        // later.
        assertEquals(year + "-03-04 11:00:00", row.get("beginTime").getAsString());
        assertEquals(year + "-03-04 12:00:00", row.get("endTime").getAsString());
        assertEquals("李教练", row.get("title").getAsString());
    }

    @Test
    public void personalNoteDeletedFromItsMoreScreen() {
        long id = entryOnServer(7, 0, "记事", 1).get("id").getAsLong();
        CalendarClassAddMainActivity edit = openFirstEntry();
        // The right icon of the edit screen opens its "more" screen.
        edit.findViewById(R.id.iv_right_icon).performClick();
        ActivityEditClassMainMore more = next(edit, ActivityEditClassMainMore.class);
        more.findViewById(R.id.btn_delete_class).performClick();
        // Confirms the deletion in the alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> shadowOf(more).peekNextStartedActivity() != null);
        // The "more" screen returns to the app with exactly `FLAG_ACTIVITY_CLEAR_TOP` set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, shadowOf(more).getNextStartedActivity().getFlags());

        // Deleted everywhere: no server row, no local model, no block on the grid.
        assertNull(TestSupport.store().find("calendars", id));
        assertNull(CalendarModel.getCalendarModel(main, id));
        assertTrue(cells().isEmpty());
    }

    /** The app's start with the synced week, then a tap on its first entry, which opens it. */
    private CalendarClassAddMainActivity openFirstEntry() {
        // The entry must be in the local database and on the grid before its block can be tapped.
        startApp();
        sync();
        WeekClass cell = cells().get(0);
        long t = SystemClock.uptimeMillis();
        // A down and an up at once is a short tap, which opens the entry instead of dragging it.
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        return next(main, CalendarClassAddMainActivity.class);
    }

    /** An entry of the coach in this week's Thursday, one hour long. */
    private JsonObject entryOnServer(int hour, int minute, String title, int eventType) {
        // Placed on Thursday (day 3), one hour from the given time, with content "旧内容", no
        // student, status 0 and no reminder.
        return TestSupport.store().add("calendars", "userId", coach.getUserId(), "title", title, "content", "旧内容",
                "status", 0, "studentId", 0, "beginTime", sdf.format(slot(3, hour, minute)),
                "endTime", sdf.format(slot(3, hour + 1, minute)), "eventType", eventType, "remind", 0);
    }

    /** The app's calendar sync (ActivityCalendarSync) of the weeks around this one. */
    private void sync() {
        // A one-element array, so the callback lambda can set the flag the wait reads.
        boolean[] done = {false};
        DataManager.syncCalendar(main, () -> done[0] = true);
        TestSupport.waitUntil(() -> done[0]);
    }

    /** This week's day (0 = Monday) at the given time. */
    private static Date slot(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // `DAY_OF_WEEK` before the change: 1 means today is Sunday.
        int weekNumber = c.get(Calendar.DAY_OF_WEEK);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // In a week that starts on Sunday, setting Monday on a Sunday lands on the next day. Going
        // back 7 days keeps the Monday of the week that ends today.
        if (weekNumber == 1) {
            c.add(Calendar.DAY_OF_YEAR, -7);
        }
        // Counts forward from Monday, so 3 is Thursday.
        c.add(Calendar.DAY_OF_YEAR, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        // Milliseconds are cleared too, so this `Date` can be compared with `equals` to a model's
        // begin time.
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** This week's page of the class grid. */
    private CalendarWeekClass page() {
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.calendar_week_class);
        for (int i = 0; i < pager.getChildCount(); i++) {
            CalendarWeekClass page = (CalendarWeekClass) pager.getChildAt(i);
            // The pager holds several weeks; this week is the page that begins on this week's
            // Monday.
            if (DateUtils.isSameDay(page.getBeginDate(), slot(0, 0, 0))) {
                return page;
            }
        }
        // Fails the test instead of returning another week's page.
        throw new AssertionError("this week is not shown");
    }

    private CalendarWeekClassLayout layout() {
        return (CalendarWeekClassLayout) page().findViewById(R.id.class_canvas);
    }

    private List<WeekClass> cells() {
        List<WeekClass> cells = new ArrayList<>();
        for (int i = 0; i < layout().getChildCount(); i++) {
            // The canvas holds more than blocks, so only `WeekClass` children count.
            if (layout().getChildAt(i) instanceof WeekClass) {
                cells.add((WeekClass) layout().getChildAt(i));
            }
        }
        return cells;
    }

    /** A tap on the week grid at the day's column and the time's row (17 rows from 06:00). */
    private void tapSlot(int day, int hour, int minute) {
        CalendarWeekClassLayout layout = layout();
        // The middle of the day's column: for day 3 that is 3.5/7 of the width.
        float x = layout.getWidth() * (day + 0.5f) / 7;
        // The extra 0.1 row puts the tap just inside the slot's row. For example, 10:00 maps to
        // 4.1/17 of the height and 9:30 to 3.6/17.
        float y = layout.getHeight() * (hour - 6 + minute / 60f + 0.1f) / 17;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }
}
