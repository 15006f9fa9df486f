/*
 * Checks the class summary screen shared to WeChat. Calendar 7 is seeded in the local database
 * with one part (胸部), two motions and three sets, and ActivityWxShare is then opened with that
 * calendarId. The test checks the totals rows, which check layouts are visible, and that a share
 * click finishes the screen.
 */
package com.syritix.coachapp.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.db.entity.ClassSettingMotion;
import com.syritix.coachapp.db.entity.ClassSettingPart;
import com.syritix.coachapp.db.entity.ClassSettingSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The class summary shared to WeChat: the totals of the class's plan, then the share. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWxShareTest {

    /**
     * Stores one set under calendar 7, part 1, for the given motion.
     */
    private static void set(long motionId, int weight, int reps) {
        ClassSettingSet set = new ClassSettingSet();
        set.setCalendarId(7);
        set.setPartId(1);
        set.setMotionId(motionId);
        set.setWeight(weight);
        set.setReps(reps);
        ClassSettingSet.adSet(RuntimeEnvironment.getApplication(), set);
    }

    @Test
    public void summaryTotalsThePlanAndShares() {
        ClassSettingPart part = new ClassSettingPart();
        part.setCalendarId(7);
        part.setPartId(1);
        part.setName("胸部");
        ClassSettingPart.addPart(RuntimeEnvironment.getApplication(), part);
        for (long motionId : new long[]{101, 102}) {
            ClassSettingMotion motion = new ClassSettingMotion();
            motion.setCalendarId(7);
            motion.setPartId(1);
            motion.setMotionId(motionId);
            ClassSettingMotion.addMotion(RuntimeEnvironment.getApplication(), motion);
        }
        set(101, 20, 10);
        set(101, 30, 8);
        set(102, 0, 12);

        ActivityWxShare share = Robolectric.buildActivity(ActivityWxShare.class,
                new Intent().putExtra("calendarId", 7L)).setup().get();
        LinearLayout rows = (LinearLayout) share.findViewById(R.id.weightTotalLayout);
        // Two totals rows are expected. The first is labelled with the part name plus 训练 and shows
        // 50kg, matching the weights of motion 101's sets added up (20 + 30), not weight times
        // reps (20×10 + 30×8 = 440). The second row shows 12次, the reps of the weightless set.
        assertEquals(2, rows.getChildCount());
        assertEquals("胸部训练", ((TextView) rows.getChildAt(0).findViewById(R.id.weightLabel)).getText());
        assertEquals("50kg", ((TextView) rows.getChildAt(0).findViewById(R.id.weightText)).getText());
        assertEquals("12次", ((TextView) rows.getChildAt(1).findViewById(R.id.weightText)).getText());
        assertEquals(View.VISIBLE, share.findViewById(R.id.selfCheckLayout).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.o2CheckLayout).getVisibility());

        share.findViewById(R.id.shareFriend).performClick();
        // The share click alone finishes the activity.
        assertTrue(share.isFinishing());
    }
}
