/*
 * Tests the stat tab against the `TestSupport` store. Each test seeds one-hour classes of the
 * coach on given days of this month, with status 0 for open and 2 for finished. The month grid is
 * checked through the texts it draws into a Robolectric shadow canvas, and a day is picked by
 * computing its cell from the grid's height. The day's lists, the class-opening intent and the
 * month statistics screen's per-student counts are then asserted. Positions are read after the
 * lists have laid out their rows.
 */
package com.syritix.coachapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.component.calendar.CalendarView;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.main.calendar.ActivityEditClassMain;
import com.syritix.coachapp.main.stat.ActivityMonthStat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** The stat tab: classes per day of the month, a day's classes, the month's statistics. */
public class FragmentStatTest extends MainTabTest {

    @Test
    public void gridCountsTwoDaysAndATappedDayListsItsClassesByStatus() {
        // Day 10 gets an open and a finished class; day 20 gets one finished class.
        long student = TestSupport.store().newStudent(coach.getUserId(), "张三", "", 0, null).get("id").getAsLong();
        entry(student, 10, 9, 0);
        entry(student, 10, 14, 2);
        entry(student, 20, 9, 2);
        startApp();
        main.findViewById(R.id.tab_stat).performClick();
        // Polls until the header's right-hand text shows a 2, which the test takes as the tab
        // having loaded.
        TestSupport.waitUntil(() -> rightText().contains("2"));

        assertEquals(0, MainActivity.fragmentIndex);
        List<String> texts = drawnTexts();
        // Each day's count is drawn as text: "2节" once for day 10 and "1节" once for day 20.
        assertEquals(1, texts.stream().filter("2节"::equals).count());
        assertEquals(1, texts.stream().filter("1节"::equals).count());

        tapDay(10);
        // Tapping the day loads its classes into the local database; the wait ends once both
        // day-10 entries are there.
        TestSupport.waitUntil(() -> CalendarModel.getCalendarsBetween(main, day(10), day(10)).size() == 2);
        // The status-0 class goes to the first list and the status-2 class to the finished list.
        assertEquals(1, ((ListView) main.findViewById(R.id.statCalendarLv)).getAdapter().getCount());
        assertEquals(1, ((ListView) main.findViewById(R.id.statCalendarFinishLv)).getAdapter().getCount());
        assertTrue(((TextView) main.findViewById(R.id.statCalendarTv)).getText().toString().endsWith("1节"));
        ((ListView) main.findViewById(R.id.statCalendarFinishLv)).performItemClick(null, 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityEditClassMain.class.getName(), open.getComponent().getClassName());
        // Opening the finished row hands its `CalendarModel` to the edit screen, with status 2
        // kept.
        assertEquals(2, ((CalendarModel) open.getSerializableExtra("calendarModel")).getStatus());
    }

    @Test
    public void monthStatCountsEachStudentsFinishedClasses() {
        long zhang = TestSupport.store().newStudent(coach.getUserId(), "张三", "", 0, null).get("id").getAsLong();
        long li = TestSupport.store().newStudent(coach.getUserId(), "李四", "", 0, null).get("id").getAsLong();
        entry(zhang, 3, 9, 2);
        entry(zhang, 4, 9, 2);
        entry(li, 5, 9, 2);
        // 张三 has two finished classes and 李四 has one, so the month total is 3.
        entry(li, 6, 9, 0); // not finished: not counted
        startApp();
        main.findViewById(R.id.tab_stat).performClick();
        // The header's back-side icon opens the month statistics screen.
        main.findViewById(R.id.tv_back_icon).performClick();
        ActivityMonthStat stat = next(main, ActivityMonthStat.class);
        ListView rows = (ListView) stat.findViewById(R.id.amsMonthLv);
        TestSupport.waitUntil(() -> rows.getAdapter() != null);

        assertTrue(((TextView) stat.findViewById(R.id.amsMonthTv)).getText().toString().endsWith("3节"));
        assertEquals(2, rows.getAdapter().getCount());
        // Lets the list lay out its rows, so `getChildAt` returns views.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("张三", ((TextView) rows.getChildAt(0).findViewById(R.id.itemMsName)).getText().toString());
        // The first row must be 张三's with a count starting with 2, and the second a count starting
        // with 1.
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.itemMsCount)).getText().toString().startsWith("2"));
        assertTrue(((TextView) rows.getChildAt(1).findViewById(R.id.itemMsCount)).getText().toString().startsWith("1"));
    }

    /** A one-hour class of the coach with the student on the day of this month. */
    private void entry(long studentId, int day, int hour, int status) {
        // Year and month come from `day(day)`, and the day and hour are zero-padded; for example
        // day 3 at hour 9 gives "YYYY-MM-03 09:00:00".
        String date = String.format("%1$tY-%1$tm-%2$02d %3$02d:00:00", day(day), day, hour);
        // The end swaps " 09:" for " 10:", one hour later on the same day.
        TestSupport.store().add("calendars", "userId", coach.getUserId(), "title", "课", "content", "",
                "status", status, "studentId", studentId, "beginTime", date,
                "endTime", date.replace(String.format(" %02d:", hour), String.format(" %02d:", hour + 1)),
                "eventType", 0, "remind", 0);
    }

    private static java.util.Date day(int day) {
        Calendar c = Calendar.getInstance();
        // Keeps today's year, month and time; only the day of the month changes.
        c.set(Calendar.DAY_OF_MONTH, day);
        return c.getTime();
    }

    private String rightText() {
        return ((TextView) main.findViewById(R.id.iv_right_icon)).getText().toString();
    }

    private List<String> drawnTexts() {
        CalendarView grid = (CalendarView) main.findViewById(R.id.statCalendar);
        // A bitmap-backed canvas the grid can draw into, whose shadow records every `drawText`
        // call.
        Canvas canvas = new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888));
        grid.draw(canvas);
        ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        // Gathers the text of each recorded `drawText` call, in drawing order.
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** A tap on the day's cell: a header of 1.3 × 0.6 and 1.3 × 0.7 of a seventh, then six rows. */
    private void tapDay(int day) {
        CalendarView grid = (CalendarView) main.findViewById(R.id.statCalendar);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Maps Monday..Saturday (2..7) to 1..6 and Sunday (1) to 7. If the 1st is a Wednesday,
        // first is 3, so day 10 gets index 12: column 5, row 1.
        int first = c.get(Calendar.DAY_OF_WEEK) == 1 ? 7 : c.get(Calendar.DAY_OF_WEEK) - 1;
        int index = first + day - 1;
        // For a height of 700, unit is 130, the header is 78 + 91 = 169, and each of the six rows
        // is (700 − 169) / 6 = 88.5.
        float unit = grid.getHeight() / 7f * 1.3f;
        float header = unit * 0.6f + unit * 0.7f;
        float x = grid.getWidth() / 7f * (index % 7 + 0.5f);
        // The middle of the cell's row below the header: for row 1 and a height of 700, 169 + 88.5
        // × 1.5 = 301.75.
        float y = header + (grid.getHeight() - header) / 6 * (index / 7 + 0.5f);
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }
}
