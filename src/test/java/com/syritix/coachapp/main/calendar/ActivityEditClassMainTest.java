package com.syritix.coachapp.main.calendar;

import static com.syritix.coachapp.calendar.EditClassActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.main.student.ActivityRemark;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** One class's screen and the screens it opens: the aerobic add-on, the daily note and the score. */
@RunWith(RobolectricTestRunner.class)
public class ActivityEditClassMainTest {
    private CalendarModel model;
    private ActivityController<ActivityEditClassMain> controller;
    private ActivityEditClassMain main;

    @Before
    public void setUp() throws Exception {
        model = EditClassActivityTest.newClass("2024-05-06 10:00:00");
        controller = EditClassActivityTest.openClass(model);
        main = controller.get();
    }

    /** Turns the wheel of the bottom dialog shown last to the given value, as a swipe does, and presses OK. */
    private static void turn(int value) {
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        NumberPicker picker = (NumberPicker) ((ViewGroup) dialog.findViewById(R.id.content)).getChildAt(0);
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    private JsonObject aerobics() {
        return TestSupport.store().first("aerobics", "calendarId", model.getCalendarId());
    }

    @Test
    public void aerobicAddOnIsSavedAndRestored() {
        main.findViewById(R.id.o2Text).performClick();
        ActivityO2 o2 = next(main, ActivityO2.class);
        ((ToggleButton) o2.findViewById(R.id.o2Weitch)).setChecked(true);
        o2.findViewById(R.id.o2TypeTv).performClick();
        turn(2);
        o2.findViewById(R.id.o2SuggestTimeTv).performClick();
        turn(45);
        o2.findViewById(R.id.o2SuggestHeartRateTv).performClick();
        turn(120);
        o2.findViewById(R.id.iv_right_icon).performClick();
        TestSupport.waitUntil(() -> o2.isFinishing());
        assertEquals(902, aerobics().get("motionId").getAsInt());
        controller.pause().resume();
        assertEquals("有氧训练  动感单车 45分钟", ((TextView) main.findViewById(R.id.o2Text)).getText().toString());

        // reopened, its values are shown and saved again as they were
        main.findViewById(R.id.o2Text).performClick();
        ActivityO2 again = next(main, ActivityO2.class);
        assertEquals("45", ((TextView) again.findViewById(R.id.o2SuggestTimeTv)).getText().toString());
        again.findViewById(R.id.iv_right_icon).performClick();
        TestSupport.waitUntil(() -> again.isFinishing());
        assertEquals(902, aerobics().get("motionId").getAsInt());
        assertEquals(45, aerobics().get("sportTimes").getAsInt());
        assertEquals(120, aerobics().get("heartQuotiety").getAsInt());
        assertEquals(1, aerobics().get("isOpen").getAsInt());
    }

    @Test
    public void noteAndScoreAreSaved() {
        main.findViewById(R.id.riZhiLayout).performClick();
        Intent noteIntent = shadowOf(main).peekNextStartedActivity();
        ActivityRemark note = next(main, ActivityRemark.class);
        ((EditText) note.findViewById(R.id.dialyEt)).setText("深蹲膝盖内扣");
        note.findViewById(R.id.iv_right_icon).performClick();
        TestSupport.waitUntil(() -> note.isFinishing());
        shadowOf(main).receiveResult(noteIntent, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());

        main.findViewById(R.id.esConfirmLayout).performClick();
        Intent scoreIntent = shadowOf(main).peekNextStartedActivity();
        ActivitySetScore score = next(main, ActivitySetScore.class);
        ((RatingBar) score.findViewById(R.id.scoreStatusRb)).setRating(4);
        ((RatingBar) score.findViewById(R.id.scoreFinishRb)).setRating(3);
        score.findViewById(R.id.iv_right_icon).performClick();
        TestSupport.waitUntil(() -> score.isFinishing());
        shadowOf(main).receiveResult(scoreIntent, shadowOf(score).getResultCode(), shadowOf(score).getResultIntent());

        // the score's post carries the note along
        JsonObject comment = TestSupport.store().first("comments", "calendarId", model.getCalendarId());
        assertEquals("深蹲膝盖内扣", comment.get("comment").getAsString());
        assertEquals(4, comment.get("spriteScore").getAsInt());
        assertEquals(3, comment.get("motionScore").getAsInt());
        assertEquals("深蹲膝盖内扣", ((TextView) main.findViewById(R.id.esDailyTv)).getText().toString());
        assertEquals(3f, ((RatingBar) main.findViewById(R.id.esConfirmFinishRb)).getRating(), 0);
    }
}
