/*
 * Walks from a new class's plan into the part picker and adds a custom part through the list's
 * last row. It then adds a custom motion under that part through the first row of the motion
 * picker. Each addition is checked against the test server's customParts and customMotions rows
 * and against the pickers' adapters. It reuses EditClassActivityTest's class builder and its row
 * and wheel helpers. Each add screen finishes asynchronously, so the test waits for it to finish
 * and then idles the main looper before reading the lists.
 */
package com.syritix.coachapp.component.editclass;

import static com.syritix.coachapp.calendar.EditClassActivityTest.clickRow;
import static com.syritix.coachapp.calendar.EditClassActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.calendar.EditClassActivity;
import com.syritix.coachapp.calendar.EditClassActivityTest;
import com.syritix.coachapp.db.entity.CustomMotion;
import com.syritix.coachapp.db.entity.CustomPart;
import com.syritix.coachapp.main.calendar.ActivityAddMotion;
import com.syritix.coachapp.main.calendar.ActivityAddPart;
import com.syritix.coachapp.main.MainTabTest;
import com.syritix.coachapp.main.calendar.ActivityEditClassMain;

import org.junit.Test;

/** The coach's own parts and motions, added from the part and motion pickers of a class's plan. */
public class SelectPartActivityTest extends MainTabTest {

    @Test
    public void customPartAndMotionAreAddedAndListed() throws Exception {
        ActivityEditClassMain screen = EditClassActivityTest.openClass(EditClassActivityTest.newClass(coach, "2024-05-06 10:00:00")).get();
        screen.findViewById(R.id.esMotionTitleLayout).performClick();
        EditClassActivity plan = next(screen, EditClassActivity.class);
        clickRow(plan, R.id.course_type_list_view, 0);
        Activity parts = next(plan, SelectPartActivity.class);
        ListView partList = (ListView) parts.findViewById(R.id.part_list);
        // Taken before the add: the last position is the add-part row, and after one part is added
        // the same index holds that part, which is why getItem(footer) below returns a CustomPart.
        int footer = partList.getAdapter().getCount() - 1;

        clickRow(parts, R.id.part_list, footer);
        Activity addPart = next(parts, ActivityAddPart.class);
        ((EditText) addPart.findViewById(R.id.part_name)).setText("核心");
        addPart.findViewById(R.id.iv_right_icon).performClick();
        // Waits for the add screen to finish after its confirm button is pressed.
        TestSupport.waitUntil(() -> addPart.isFinishing());
        // One more idle runs the work posted while the screen finished, before the adapter is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // The first customParts row is taken as the part this test just added.
        JsonObject part = TestSupport.store().rows("customParts").get(0);
        assertEquals("核心", part.get("name").getAsString());
        CustomPart customPart = (CustomPart) partList.getAdapter().getItem(footer);
        assertEquals(part.get("partId").getAsLong(), customPart.getPartId());
        // A fresh row view is built from the adapter to read the section header shown for that
        // position.
        TextView section = (TextView) partList.getAdapter().getView(footer, null, partList).findViewById(R.id.part_section);
        assertEquals("自定义分类", section.getText().toString());

        clickRow(parts, R.id.part_list, footer);
        Activity motions = next(parts, SelectMotionActivity.class);
        // For a custom part, row 0 of the motion picker leads to ActivityAddMotion.
        clickRow(motions, R.id.motion_list, 0);
        Activity addMotion = next(motions, ActivityAddMotion.class);
        ((EditText) addMotion.findViewById(R.id.label_name)).setText("平板撑");
        addMotion.findViewById(R.id.value_type_layout).performClick();
        // Choosing time here is what the server records as valueType 1 below.
        popup().findViewById(R.id.value_time).performClick();
        addMotion.findViewById(R.id.default_value).performClick();
        // 1 minute and 30 seconds are stored as 60 + 30 = 90 in defaultValue.
        pick(R.id.minute_picker, 1, R.id.second_picker, 30);
        addMotion.findViewById(R.id.iv_right_icon).performClick();
        TestSupport.waitUntil(() -> addMotion.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();

        JsonObject motion = TestSupport.store().rows("customMotions").get(0);
        assertEquals(part.get("partId").getAsLong(), motion.get("partId").getAsLong());
        assertEquals(1, motion.get("valueType").getAsInt());
        assertEquals(90, motion.get("defaultValue").getAsInt());
        ListView motionList = (ListView) motions.findViewById(R.id.motion_list);
        // The new motion is read at position 0 of the adapter of the picker that opened the add
        // screen.
        assertEquals("平板撑", ((CustomMotion) motionList.getAdapter().getItem(0)).getName());
    }
}
