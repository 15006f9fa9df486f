/*
 * Exercises the plan editor of one calendar class. Each test first builds a class on the test
 * server and in the local calendar, opens ActivityEditClassMain with it and follows its started
 * intent into EditClassActivity. From there it drives the part and motion pickers and the set
 * dialogs. A save is checked by counting motion and set rows stored on the server under the
 * class's calendarId, and again by reopening the plan. The static helpers newClass, openClass,
 * clickRow and pick are reused by other tests, and the class relies on coach, next, popup and
 * popupOk inherited from MainTabTest.
 */
package com.syritix.coachapp.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.component.editclass.SelectMotionActivity;
import com.syritix.coachapp.component.editclass.SelectPartActivity;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.ClassSettingMotion;
import com.syritix.coachapp.db.entity.ClassSettingPart;
import com.syritix.coachapp.db.entity.ClassSettingSet;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.main.MainTabTest;
import com.syritix.coachapp.main.calendar.ActivityEditClassMain;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A class's plan: motions picked by part, sets set with the picker, saved to the server. */
public class EditClassActivityTest extends MainTabTest {
    /**
     * Rebuilt by setUp for every test. Its calendarId is the key the server rows below are looked
     * up by.
     */
    private CalendarModel model;

    /** A class of the coach, on the server and in the local calendar, one hour from begin. */
    public static CalendarModel newClass(User coach, String begin) throws Exception {
        // The same pattern parses begin and formats endTime, so the server row and the local model
        // hold the same times.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 3600000 ms is one hour, so a begin of 2024-05-06 10:00:00 gives an end of 11:00:00.
        Date end = new Date(sdf.parse(begin).getTime() + 3600000);
        // add takes column names and values in alternating pairs. The returned row carries the id
        // the store gave it, and that id becomes the local calendarId.
        JsonObject row = TestSupport.store().add("calendars", "userId", coach.getUserId(), "title", "张三",
                "content", "", "status", 0, "studentId", 0, "beginTime", begin, "endTime", sdf.format(end),
                "eventType", 0, "remind", 0);
        CalendarModel model = new CalendarModel();
        model.setCalendarId(row.get("id").getAsLong());
        model.setTitle("张三");
        model.setBeginTime(sdf.parse(begin));
        model.setEndTime(end);
        // Saves the local copy under the server's id, so local and server rows refer to the same
        // class.
        CalendarModel.addCalendar(RuntimeEnvironment.getApplication(), model);
        return model;
    }

    /** ActivityEditClassMain as FragmentCalendar opens it. */
    public static ActivityController<ActivityEditClassMain> openClass(CalendarModel model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditClassMain.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("calendarModel", model);
        intent.putExtras(bundle);
        // The controller is returned, not just the activity, so callers can still drive its
        // lifecycle.
        return Robolectric.buildActivity(ActivityEditClassMain.class, intent).setup();
    }

    @Before
    public void setUp() throws Exception {
        // A fixed begin time keeps the class's dates the same on every run.
        model = newClass(coach, "2024-05-06 10:00:00");
    }

    private ActivityController<EditClassActivity> openPlan() {
        ActivityEditClassMain main = openClass(model).get();
        // Clicking the motion title area starts EditClassActivity. Robolectric only records that
        // start, so the intent is taken from the shadow.
        main.findViewById(R.id.esMotionTitleLayout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The recorded intent is built into a real activity here, so the plan screen receives the
        // extras main put in it.
        return Robolectric.buildActivity(EditClassActivity.class, intent).setup();
    }

    public static void clickRow(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // The row view comes from the adapter, and the position is passed as both position and id,
        // so listeners that read either one get the same row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Sets the wheels of the bottom dialog shown last (id, index, id, index...) and presses OK. */
    public static void pick(int... idsAndValues) {
        // Walks the varargs two at a time, an id then a value. The array must have even length, or
        // the last id reads past its end.
        for (int i = 0; i < idsAndValues.length; i += 2) {
            ((NumberPicker) popup().findViewById(idsAndValues[i])).setValue(idsAndValues[i + 1]);
        }
        // Presses OK only after every wheel is set, so the dialog reads the final values.
        popupOk();
    }

    @Test
    public void planOfTwoMotionsIsSavedAndShownAgain() {
        ActivityController<EditClassActivity> controller = openPlan();
        EditClassActivity plan = controller.get();
        clickRow(plan, R.id.course_type_list_view, 0);
        Activity parts = next(plan, SelectPartActivity.class);
        clickRow(parts, R.id.part_list, 0);
        Activity motions = next(parts, SelectMotionActivity.class);
        // Two motions are ticked before confirming, which gives the two motion rows counted later.
        clickRow(motions, R.id.motion_list, 0);
        clickRow(motions, R.id.motion_list, 1);
        motions.findViewById(R.id.iv_right_icon).performClick();
        // Hands the motion picker's started intent to the existing plan through onNewIntent rather
        // than building a second plan screen.
        controller.newIntent(shadowOf(motions).getNextStartedActivity());

        // motion 1: 杠铃卧推 (step 5) set to 40 kg x 8, then a second set like it
        LinearLayout rows = (LinearLayout) plan.findViewById(R.id.edit_class_container);
        rows.getChildAt(1).performClick();
        // Per the comment above, wheel value 8 stands for 40 kg and 7 for 8 reps, the "40kg x 8"
        // the reopened plan must show.
        pick(R.id.weight_picker, 8, R.id.reps_picker, 7);
        rows.getChildAt(2).performClick();
        plan.findViewById(R.id.iv_right_icon).performClick();
        // Waits for the save click to finish the plan before the store is read.
        TestSupport.waitUntil(() -> plan.isFinishing());

        // The counts are per class: 2 motion rows and 3 set rows under this calendarId.
        List<JsonObject> sets = TestSupport.store().where("sets", "calendarId", model.getCalendarId());
        assertEquals(2, TestSupport.store().where("motions", "calendarId", model.getCalendarId()).size());
        assertEquals(3, sets.size());

        // A fresh plan screen shows only what was saved, so the checks below prove the data was
        // stored and reloaded.
        EditClassActivity again = openPlan().get();
        rows = (LinearLayout) again.findViewById(R.id.edit_class_container);
        assertEquals(View.VISIBLE, again.findViewById(R.id.edit_class).getVisibility());
        assertEquals("杠铃卧推", ((TextView) rows.getChildAt(0).findViewById(R.id.motion_name)).getText().toString());
        assertEquals("40kg x 8", ((TextView) rows.getChildAt(2).findViewById(R.id.set_info)).getText().toString());
    }

    @Test
    public void earlierPlanIsCopied() throws Exception {
        // an earlier class of the same student with its plan, as a calendar sync stores it
        Context context = RuntimeEnvironment.getApplication();
        // Adding 100 keeps the earlier class's id apart from the id of the class under test.
        long earlierId = model.getCalendarId() + 100;
        CalendarModel earlier = new CalendarModel();
        earlier.setCalendarId(earlierId);
        // Dated five days before the class under test, 2024-05-01 against 2024-05-06.
        earlier.setBeginTime(new SimpleDateFormat("yyyy-MM-dd").parse("2024-05-01"));
        earlier.setEndTime(earlier.getBeginTime());
        CalendarModel.addCalendar(context, earlier);
        ClassSettingPart part = new ClassSettingPart();
        part.setCalendarId(earlierId);
        // partId 5 and motionId 500 tie the part, motion and set rows together, and the set
        // repeats both ids.
        part.setPartId(5);
        part.setName("腿部");
        ClassSettingPart.addPart(context, part);
        ClassSettingMotion motion = new ClassSettingMotion();
        motion.setCalendarId(earlierId);
        motion.setPartId(5);
        motion.setMotionId(500);
        motion.setName("杠铃深蹲");
        ClassSettingMotion.addMotion(context, motion);
        ClassSettingSet set = new ClassSettingSet();
        set.setCalendarId(earlierId);
        set.setPartId(5);
        set.setMotionId(500);
        set.setWeight(60);
        set.setReps(10);
        ClassSettingSet.adSet(context, set);

        EditClassActivity plan = openPlan().get();
        plan.findViewById(R.id.history).performClick();
        // The copy is written to the server, so the wait ends once exactly one set row exists
        // under the new class's calendarId.
        plan.findViewById(R.id.btn_copy).performClick();
        TestSupport.waitUntil(() -> TestSupport.store().where("sets", "calendarId", model.getCalendarId()).size() == 1);

        JsonObject copied = TestSupport.store().where("sets", "calendarId", model.getCalendarId()).get(0);
        assertEquals(60, copied.get("weight").getAsInt());
        assertEquals("杠铃深蹲", TestSupport.store().where("motions", "calendarId", model.getCalendarId()).get(0).get("name").getAsString());
        LinearLayout rows = (LinearLayout) plan.findViewById(R.id.edit_class_container);
        // Row 0 is the copied motion, and row 1 shows its set as weight then reps: 60 and 10 give
        // "60kg x 10".
        assertEquals("60kg x 10", ((TextView) rows.getChildAt(1).findViewById(R.id.set_info)).getText().toString());
    }
}
