/*
 * Tests the inbody records of a student: add, a refused second add on the same day, edit and
 * delete, each read back from the list screen. list is an ActivityController so the test can pause
 * and resume the list, after which it shows its rows again from the stored records. save drives
 * one add from the list.
 */
package com.syritix.coachapp.main.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class InbodyTest extends StudentTabTest {

    @Test
    public void recordAddedEditedDeletedAndASecondOnOneDayRefused() {
        student("张三");
        ActivityStudentMain profile = profile(studentTab(1), 0);
        click(profile, R.id.body_layout);
        ActivityBodyRecord body = next(profile, ActivityBodyRecord.class);
        body.inbodyClick(null);
        ActivityController<ActivityInbodyMain> list = open(body, ActivityInbodyMain.class);
        LinearLayout rows = (LinearLayout) list.get().findViewById(R.id.inbody_container_layout);

        ActivityInbodyAdd add = save(list, "70.5");
        TestSupport.waitUntil(add::isFinishing);
        // A second save for today is refused with the toast checked below.
        add = save(list, "71");
        TestSupport.waitUntil(() -> "同一天内记录日期不能相同".equals(ShadowToast.getTextOfLatestToast()));

        // After the pause and resume, the list shows only the first record.
        list.pause().resume();
        TestSupport.waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("70.5", ((TextView) rows.getChildAt(0).findViewById(R.id.tz_inbody)).getText().toString());

        rows.getChildAt(0).performClick();
        ActivityInbodyAdd edit = next(list.get(), ActivityInbodyAdd.class);
        // Tapping a row opens the add screen already filled with that record, so the same screen
        // is used for editing.
        assertEquals("70.5", ((EditText) edit.findViewById(R.id.tz_tv_inbody)).getText().toString());
        ((EditText) edit.findViewById(R.id.tz_tv_inbody)).setText("68.0");
        click(edit, R.id.iv_right_icon);
        TestSupport.waitUntil(edit::isFinishing);
        list.pause().resume();
        TestSupport.waitUntil(() -> rows.getChildCount() == 1 && "68.0".equals(
                ((TextView) rows.getChildAt(0).findViewById(R.id.tz_inbody)).getText().toString()));

        rows.getChildAt(0).performClick();
        ActivityInbodyAdd delete = next(list.get(), ActivityInbodyAdd.class);
        click(delete, R.id.delete_inbody_bt);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitUntil(delete::isFinishing);
        list.pause().resume();
        TestSupport.waitUntil(() -> rows.getChildCount() == 0);
        // The store holds no inbody rows afterwards.
        assertTrue(TestSupport.store().rows("inbody").isEmpty());
    }

    /** Opens the add screen from the list, picks today and saves the given weight. */
    private ActivityInbodyAdd save(ActivityController<ActivityInbodyMain> list, String weight) {
        click(list.get(), R.id.iv_right_icon);
        ActivityInbodyAdd add = next(list.get(), ActivityInbodyAdd.class);
        // The date popup is confirmed without a change.
        click(add, R.id.date_bt_inbody);
        popupOk();
        ((EditText) add.findViewById(R.id.tz_tv_inbody)).setText(weight);
        click(add, R.id.iv_right_icon);
        // Returns right after the tap. The caller waits for finishing on success, or for the toast
        // on a refused save.
        return add;
    }
}
