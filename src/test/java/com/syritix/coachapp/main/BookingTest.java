/*
 * Tests a coach's handling of members' bookings, driven through the app's real screens against the
 * store that `TestSupport` holds. Each test seeds open orders with `order`, starts the app and
 * opens the booking calendar from the calendar tab's top menu. It then taps an order's block with
 * `tap`, found through `cells`, and confirms the dialog. History tests switch tabs and read row
 * counts through `list` and `count`, which give -1 until a tab's view exists, so `waitUntil` keeps
 * polling. Each test then checks the order's status, the coach's `calendars` rows, the local
 * `CalendarModel` and the nav badge.
 */
package com.syritix.coachapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.component.booking.WeekClass;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.main.calendar.ActivityBookingCalendar;
import com.syritix.coachapp.main.calendar.ActivityBookingHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Members' bookings: accepted in the booking calendar, listed by status in the history. */
public class BookingTest extends MainTabTest {
    /**
     * Gives the "yyyy-MM-dd HH:mm:ss" strings that orders are stored with, so a stored `beginTime`
     * can be compared as text.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Test
    public void bookingAcceptedBecomesClassAndLeavesTheBookings() {
        // A Wednesday 10:00–11:00 order. Being the only one, the week page shows exactly one block
        // for it.
        JsonObject order = order(10, 0);
        startApp();
        ActivityBookingCalendar booking = openBookingCalendar();
        TestSupport.waitUntil(() -> cells(booking).size() == 1);

        WeekClass cell = cells(booking).get(0);
        // A seventh of the page width is one day's column. With Monday in the first column,
        // Wednesday starts two columns in, and the 2 px delta absorbs rounding from the integer
        // division.
        int column = ((View) cell.getParent()).getWidth() / 7;
        assertEquals(2 * column, cell.getLeft(), 2);
        tap(cell);
        ShadowDialog.getLatestDialog().findViewById(R.id.commitTv).performClick();
        // After the accept, the page still holds one block, but it no longer carries an order, so
        // it has been redrawn as a class.
        TestSupport.waitUntil(() -> cells(booking).size() == 1 && cells(booking).get(0).getCalendarOrder() == null);

        // `order` is the row the store holds, so this reads the status that the accept wrote into
        // it.
        assertEquals(1, order.get("status").getAsInt());
        JsonObject entry = TestSupport.store().where("calendars", "userId", coach.getUserId()).get(0);
        assertEquals(order.get("beginTime").getAsString(), entry.get("beginTime").getAsString());
        // The accepted order must also reach the local database, titled with the member's name and
        // with event type 0.
        CalendarModel model = CalendarModel.getCalendarModel(main, entry.get("id").getAsLong());
        assertEquals("小红", model.getTitle());
        assertEquals(0, model.getEventType());
    }

    @Test
    public void historyListsEachStatusAndAnAcceptedOneLeavesThePending() {
        // Two open orders, one preset as accepted (status 1) and one as refused (status 2). The
        // badge and the pending tab should therefore count 2.
        order(9, 0);
        order(11, 0);
        order(13, 0).addProperty("status", 1);
        order(15, 0).addProperty("status", 2);
        startApp();
        // The badge text is "" while it is hidden, so this waits until it is shown with the
        // pending count.
        TestSupport.waitUntil(() -> "2".equals(badge()));
        ActivityBookingCalendar booking = openBookingCalendar();
        booking.findViewById(R.id.iv_right_icon).performClick();
        ActivityBookingHistory history = next(booking, ActivityBookingHistory.class);
        TestSupport.waitUntil(() -> count(history, 0) == 2);
        // A tab's fragment view only exists once it is shown, so its count stays -1 until this
        // click and the load that follows.
        history.findViewById(R.id.cmGuidTv2).performClick();
        TestSupport.waitUntil(() -> count(history, 1) == 1);
        history.findViewById(R.id.cmGuidTv3).performClick();
        TestSupport.waitUntil(() -> count(history, 2) == 1);

        history.findViewById(R.id.cmGuidTv1).performClick();
        // Lets the pending list lay out its rows, so `getChildAt(0)` has a row to click.
        shadowOf(Looper.getMainLooper()).idle();
        list(history, 0).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commitTv).performClick();
        // Accepting one pending order moves it to the accepted tab: pending 2→1, accepted 1→2,
        // badge "2"→"1".
        TestSupport.waitUntil(() -> count(history, 0) == 1 && count(history, 1) == 2 && "1".equals(badge()));
        // The preset accepted order was put straight into the store, so the only `calendars` row
        // is the one this accept created.
        assertEquals(1, TestSupport.store().where("calendars", "userId", coach.getUserId()).size());
    }

    @Test
    public void failedAcceptLetsTheOrderBeAcceptedAgain() {
        JsonObject order = order(10, 0);
        startApp();
        ActivityBookingCalendar booking = openBookingCalendar();
        TestSupport.waitUntil(() -> cells(booking).size() == 1);
        // Taking the order out of the store's live list makes the accept below fail.
        TestSupport.store().rows("orders").remove(order);
        WeekClass cell = cells(booking).get(0);
        tap(cell);
        ShadowDialog.getLatestDialog().findViewById(R.id.commitTv).performClick();
        TestSupport.settle();

        // After the failed accept, the same block must still open the accept dialog.
        tap(cell);
        assertTrue("accept dialog shown again", ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.commitTv));
    }

    /** An open order at this week's Wednesday, booked by the member 小红. */
    private JsonObject order(int hour, int minute) {
        // Reuses the first member (user type 1) only if it is named 小红; otherwise registers one,
        // so the title asserted later holds.
        JsonObject member = TestSupport.store().first("users", "userType", 1);
        if (member == null || !"小红".equals(member.get("userName").getAsString())) {
            member = TestSupport.store().register("13700000002", "123456", "小红", 1);
        }
        Calendar c = Calendar.getInstance();
        // `DAY_OF_WEEK` counts Sunday as 1 and Saturday as 7.
        int weekNumber = c.get(Calendar.DAY_OF_WEEK);
        c.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        // On a Sunday, in a week that starts on Sunday, setting Wednesday lands three days ahead.
        // Stepping back 7 days gives the Wednesday of the Monday-to-Sunday week that ends today.
        if (weekNumber == 1) {
            c.add(Calendar.DAY_OF_YEAR, -7);
        }
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        String begin = sdf.format(c.getTime());
        // Every order is one hour long, for example 10:00 to 11:00.
        c.add(Calendar.HOUR_OF_DAY, 1);
        return TestSupport.store().addOrder(coach.getUserId(), member.get("id").getAsLong(), begin, sdf.format(c.getTime()));
    }

    /** The calendar tab's top menu: 课程预约. */
    private ActivityBookingCalendar openBookingCalendar() {
        // Opens the popup menu; its `ringLayout` entry starts the booking calendar.
        main.findViewById(R.id.iv_right_icon).performClick();
        popup().findViewById(R.id.ringLayout).performClick();
        return next(main, ActivityBookingCalendar.class);
    }

    private String badge() {
        TextView badge = (TextView) main.findViewById(R.id.nav_badge_count);
        // Hidden counts as "", so the badge never matches "1" or "2" until it is shown.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** The blocks of the shown week's page. */
    /** A short tap on a cell, which opens its order's dialog. */
    private static void tap(WeekClass cell) {
        // Down and up at the same instant and point make a short tap rather than a long press or a
        // drag; (5, 5) lies inside the block.
        long t = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static List<WeekClass> cells(Activity booking) {
        List<WeekClass> cells = new ArrayList<>();
        // The pager keeps several week pages laid side by side; the page shown is the one whose
        // left edge equals the scroll offset.
        ViewGroup pager = (ViewGroup) booking.findViewById(R.id.calendar_week_class);
        // Falls back to the first child when no child's left edge matches.
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = (ViewGroup) pager.getChildAt(i);
            }
        }
        for (int i = 0; i < page.getChildCount(); i++) {
            // The page also holds views that are not blocks, so only `WeekClass` children are
            // counted.
            if (page.getChildAt(i) instanceof WeekClass) {
                cells.add((WeekClass) page.getChildAt(i));
            }
        }
        return cells;
    }

    /** The history tab's list (0 pending, 1 accepted, 2 refused). */
    private static RecyclerView list(ActivityBookingHistory history, int tab) {
        ViewPager pager = (ViewPager) history.findViewById(R.id.viewPager);
        // The tab's fragment has no view until it has been created, and then `null` is returned.
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return view == null ? null : (RecyclerView) view.findViewById(R.id.recyclerView);
    }

    /** The rows of a history tab, or -1 before it has loaded. */
    private static int count(ActivityBookingHistory history, int tab) {
        RecyclerView list = list(history, tab);
        // -1 marks both a tab not yet created and a list without an adapter, so waits on a real
        // count keep polling.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
