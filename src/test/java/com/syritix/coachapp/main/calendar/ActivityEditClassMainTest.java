/*
 * Robolectric tests of a single class's screen, ActivityEditClassMain, backed by the fake server
 * in TestSupport. setUp creates a class for today. Two tests open the class by tapping its block
 * in the calendar, then mark it done or delete it, and check the server, the local CalendarModel
 * table and the calendar view. The other tests open the screen directly through
 * EditClassActivityTest.openClass and drive its child screens. ActivityO2 sets the aerobic add-on
 * through bottom-dialog wheels. ActivityRemark and ActivitySetScore set the note and the score,
 * and their results are handed back with returnResult.
 */
package com.syritix.coachapp.main.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.calendar.EditClassActivityTest;
import com.syritix.coachapp.component.calendar.WeekClass;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.main.MainTabTest;
import com.syritix.coachapp.main.student.ActivityRemark;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** One class's screen: finished or deleted from the calendar; its aerobic add-on, daily note and score. */
public class ActivityEditClassMainTest extends MainTabTest {
    /**
     * The class row created on the server for each test; its calendarId is the key every lookup
     * below uses.
     */
    private CalendarModel model;
    /**
     * The class screen under test, set by openFromCalendar or by the tests that open it directly.
     */
    private ActivityEditClassMain screen;

    /**
     * Digits and colons are not SimpleDateFormat pattern letters, so "10:00:00" is copied as
     * written and only the date part follows the current day.
     */
    @Before
    public void setUp() throws Exception {
        // a class today, so that the calendar's first page shows it
        model = EditClassActivityTest.newClass(coach, new SimpleDateFormat("yyyy-MM-dd 10:00:00").format(new Date()));
    }

    /** Opens the class as the calendar does on a tap on its block. */
    private void openFromCalendar() {
        startApp();
        WeekClass cell = cell(main.getWindow().getDecorView());
        long t = SystemClock.uptimeMillis();
        // The tap is sent as a down and an up at the block's local point (5, 5), with the same
        // timestamp and no movement in between, so the block receives a plain tap.
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        // next fails unless the calendar has started ActivityEditClassMain.
        screen = next(main, ActivityEditClassMain.class);
    }

    /** The calendar's block of the class, or null. */
    private WeekClass cell(View view) {
        // The search is depth-first from the given view and returns the first WeekClass whose
        // model has this class's calendarId. It returns null when no block matches, which
        // deletedClassIsGone relies on.
        if (view instanceof WeekClass && ((WeekClass) view).getCalendarModel().getCalendarId() == model.getCalendarId()) {
            return (WeekClass) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WeekClass cell = cell(((ViewGroup) view).getChildAt(i));
                if (cell != null) {
                    return cell;
                }
            }
        }
        return null;
    }

    @Test
    public void finishedClassShowsAsDoneInTheCalendar() {
        openFromCalendar();
        screen.findViewById(R.id.esClassDoneBtn).performClick();
        // The done label becomes visible only after the done request has been handled, so the
        // stores are read after it appears.
        TestSupport.waitUntil(() -> screen.findViewById(R.id.esClassDoneTv).getVisibility() == View.VISIBLE);
        // Handing the screen's result to the main screen lets the calendar redraw the block before
        // its status mark is checked.
        returnResult(main, screen);

        // Status 2 must agree in all three places: the server row, the local CalendarModel, and
        // the visible class_status mark on the block.
        assertEquals(2, TestSupport.store().find("calendars", model.getCalendarId()).get("status").getAsInt());
        assertEquals(2, CalendarModel.getCalendarModel(main, model.getCalendarId()).getStatus());
        assertEquals(View.VISIBLE, cell(main.getWindow().getDecorView()).findViewById(R.id.class_status).getVisibility());
    }

    @Test
    public void deletedClassIsGone() {
        openFromCalendar();
        screen.findViewById(R.id.esClassDeleteBtn).performClick();
        // The delete goes through a confirmation alert; only its positive button goes on with the
        // delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes once the delete has been handled, and only then are the server, the
        // local table and the calendar checked for the class.
        TestSupport.waitUntil(screen::isFinishing);

        assertNull(TestSupport.store().find("calendars", model.getCalendarId()));
        assertNull(CalendarModel.getCalendarModel(main, model.getCalendarId()));
        assertNull(cell(main.getWindow().getDecorView()));
    }

    /** Turns the wheel of the bottom dialog shown last to the given value, as a swipe does, and presses OK. */
    private static void turn(int value) {
        // The wheel is taken as the first child of the popup's content container.
        NumberPicker picker = (NumberPicker) ((ViewGroup) popup().findViewById(R.id.content)).getChildAt(0);
        // NumberPicker.setValue does not notify its listener. setValueInternal with notify set to
        // true does, so the dialog records the value the way it would after a swipe.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
        popupOk();
    }

    /**
     * The server's first aerobics row for this class, read again after each save so each assertion
     * sees the latest values.
     */
    private JsonObject aerobics() {
        return TestSupport.store().first("aerobics", "calendarId", model.getCalendarId());
    }

    @Test
    public void aerobicAddOnIsSavedAndRestored() {
        // The controller is kept so the screen can be paused and resumed later, after ActivityO2
        // has closed.
        ActivityController<ActivityEditClassMain> controller = EditClassActivityTest.openClass(model);
        screen = controller.get();
        screen.findViewById(R.id.o2Text).performClick();
        ActivityO2 o2 = next(screen, ActivityO2.class);
        ((ToggleButton) o2.findViewById(R.id.o2Weitch)).setChecked(true);
        o2.findViewById(R.id.o2TypeTv).performClick();
        turn(2);
        o2.findViewById(R.id.o2SuggestTimeTv).performClick();
        turn(45);
        o2.findViewById(R.id.o2SuggestHeartRateTv).performClick();
        turn(120);
        o2.findViewById(R.id.iv_right_icon).performClick();
        TestSupport.waitUntil(() -> o2.isFinishing());
        // The type wheel was turned to 2, and the server row is expected to hold motionId 902.
        assertEquals(902, aerobics().get("motionId").getAsInt());
        // Pausing and resuming takes the class screen through its return path, after which the
        // add-on summary in o2Text is expected to show the saved type and 45 minutes.
        controller.pause().resume();
        assertEquals("有氧训练  动感单车 45分钟", ((TextView) screen.findViewById(R.id.o2Text)).getText().toString());

        // reopened, its values are shown and saved again as they were
        screen.findViewById(R.id.o2Text).performClick();
        ActivityO2 again = next(screen, ActivityO2.class);
        assertEquals("45", ((TextView) again.findViewById(R.id.o2SuggestTimeTv)).getText().toString());
        // Saving the reopened screen without any change must write the same values back: 902, 45,
        // 120 and isOpen 1.
        again.findViewById(R.id.iv_right_icon).performClick();
        TestSupport.waitUntil(() -> again.isFinishing());
        assertEquals(902, aerobics().get("motionId").getAsInt());
        assertEquals(45, aerobics().get("sportTimes").getAsInt());
        assertEquals(120, aerobics().get("heartQuotiety").getAsInt());
        assertEquals(1, aerobics().get("isOpen").getAsInt());
    }

    @Test
    public void aerobicWheelClosedWithoutOkIsNotSaved() {
        screen = EditClassActivityTest.openClass(model).get();
        screen.findViewById(R.id.o2Text).performClick();
        ActivityO2 o2 = next(screen, ActivityO2.class);
        ((ToggleButton) o2.findViewById(R.id.o2Weitch)).setChecked(true);
        o2.findViewById(R.id.o2SuggestTimeTv).performClick();
        NumberPicker picker = (NumberPicker) ((ViewGroup) popup().findViewById(R.id.content)).getChildAt(0);
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, 60), ClassParameter.from(boolean.class, true));
        // Closing the dialog with btn_close instead of OK must drop the 60 on the wheel, so the
        // saved sportTimes stays at 30.
        popup().findViewById(R.id.btn_close).performClick();
        o2.findViewById(R.id.iv_right_icon).performClick();
        TestSupport.waitUntil(() -> o2.isFinishing());
        assertEquals(30, aerobics().get("sportTimes").getAsInt());
    }

    @Test
    public void noteAndScoreAreSaved() {
        screen = EditClassActivityTest.openClass(model).get();
        screen.findViewById(R.id.riZhiLayout).performClick();
        ActivityRemark note = next(screen, ActivityRemark.class);
        ((EditText) note.findViewById(R.id.dialyEt)).setText("深蹲膝盖内扣");
        note.findViewById(R.id.iv_right_icon).performClick();
        TestSupport.waitUntil(() -> note.isFinishing());
        // The note's result is handed back before the score screen opens, because the score's post
        // is expected to carry the note text.
        returnResult(screen, note);

        screen.findViewById(R.id.esConfirmLayout).performClick();
        ActivitySetScore score = next(screen, ActivitySetScore.class);
        ((RatingBar) score.findViewById(R.id.scoreStatusRb)).setRating(4);
        ((RatingBar) score.findViewById(R.id.scoreFinishRb)).setRating(3);
        score.findViewById(R.id.iv_right_icon).performClick();
        TestSupport.waitUntil(() -> score.isFinishing());
        // After the score's result is returned, the screen must show the note and the finish
        // rating of 3.
        returnResult(screen, score);

        // the score's post carries the note along
        JsonObject comment = TestSupport.store().first("comments", "calendarId", model.getCalendarId());
        assertEquals("深蹲膝盖内扣", comment.get("comment").getAsString());
        assertEquals(4, comment.get("spriteScore").getAsInt());
        assertEquals(3, comment.get("motionScore").getAsInt());
        assertEquals("深蹲膝盖内扣", ((TextView) screen.findViewById(R.id.esDailyTv)).getText().toString());
        assertEquals(3f, ((RatingBar) screen.findViewById(R.id.esConfirmFinishRb)).getRating(), 0);
    }
}
