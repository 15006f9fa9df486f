/*
 * Tests the student basic-info screen: each field is changed through its popup or its own edit
 * screen, then checked in the store and on a freshly opened info screen. row is the store's
 * JsonObject for the student, and the test reads it after the app's requests, so the asserts see
 * what the app wrote. Two shorter tests cover a month change on a January 31 birthday and saving a
 * phone that was not edited.
 */
package com.syritix.coachapp.main.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.db.dao.StudentDao;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class BasicInfoTest extends StudentTabTest {

    @Test
    public void eachChangeReachesTheServerAndShowsAgain() throws Exception {
        long id = student("张三");
        JsonObject row = TestSupport.store().find("students", id);
        ActivityStudentMain profile = profile(studentTab(1), 0);
        click(profile, R.id.detail_layout);
        ActivityStudentBasicInfo info = next(profile, ActivityStudentBasicInfo.class);

        // Choosing the female item must show 女 once the reply is back; the store's gender then
        // reads 2.
        info.infoClick(info.findViewById(R.id.sSexLayout));
        popup().findViewById(R.id.popSexFemaleTv).performClick();
        TestSupport.waitUntil(() -> text(info, R.id.sSexTv).equals("女"));

        info.infoClick(info.findViewById(R.id.sBirthdayLayout));
        // Confirms the birthday popup with its initial values, so the expected text is built from
        // whatever date the store saved.
        popupOk();
        TestSupport.waitUntil(() -> !text(info, R.id.sBirthdayTv).equals("未设置"));
        // Reformats the stored yyyy-MM-dd date into the form the screen shows; for example,
        // 1990-01-31 becomes 1990年01月31日.
        String birthday = new SimpleDateFormat("yyyy年MM月dd日").format(
                new SimpleDateFormat("yyyy-MM-dd").parse(row.get("studentBirhday").getAsString()));
        assertEquals(birthday, text(info, R.id.sBirthdayTv));

        // Turns on the birthday reminder and the show switch. Both must reach the store as 1
        // before moving on.
        click(info, R.id.sBirthdayNoticeswitcher);
        click(info, R.id.sIsShowSwitcher);
        TestSupport.waitUntil(() -> row.get("birthdayRemind").getAsInt() == 1 && row.get("type").getAsInt() == 1);
        // the skill screen writes back its own copy of the local row: open it once the app has stored both replies
        TestSupport.waitUntil(() -> StudentDao.findStudentById(info, id).getBirthdayRemind() == 1
                && StudentDao.findStudentById(info, id).getType() == 1);

        info.infoClick(info.findViewById(R.id.sTypeLayout));
        ActivityAddStudentSkill skill = next(info, ActivityAddStudentSkill.class);
        GridView grid = (GridView) skill.findViewById(R.id.addSkillGv);
        // Picks the grid item at position 2, which the store later holds as skillType 3 and the
        // screens show as 塑形.
        grid.performItemClick(null, 2, 2);
        click(skill, R.id.iv_right_icon);
        TestSupport.waitUntil(skill::isFinishing);
        // Hands the finished skill screen's result back to info so that it refreshes the field.
        returnResult(info, skill);

        info.infoClick(info.findViewById(R.id.sPhoneLayout));
        ActivityStudentEditPhone phone = next(info, ActivityStudentEditPhone.class);
        ((EditText) phone.findViewById(R.id.remark)).setText("13812345678");
        click(phone, R.id.iv_right_icon);
        TestSupport.waitUntil(phone::isFinishing);
        returnResult(info, phone);

        info.infoClick(info.findViewById(R.id.sRemarkLayout));
        ActivityStudentEditRemark remark = next(info, ActivityStudentEditRemark.class);
        ((EditText) remark.findViewById(R.id.remark)).setText("小张");
        click(remark, R.id.iv_right_icon);
        TestSupport.waitUntil(remark::isFinishing);
        returnResult(info, remark);

        assertEquals(2, row.get("gender").getAsInt());
        assertEquals(3, row.get("skillType").getAsInt());
        assertEquals("13812345678", row.get("phone").getAsString());
        assertEquals("小张", row.get("remark").getAsString());
        // After the remark is set, the profile shows the remark in place of the name.
        TestSupport.waitUntil(() -> text(profile, R.id.nameTv).equals("小张"));
        click(profile, R.id.detail_layout);
        // A fresh info screen must read every changed field back from the local data, including
        // both switches.
        ActivityStudentBasicInfo again = next(profile, ActivityStudentBasicInfo.class);
        assertEquals("女", text(again, R.id.sSexTv));
        assertEquals(birthday, text(again, R.id.sBirthdayTv));
        assertEquals("塑形", text(again, R.id.sTypeTv));
        assertEquals("13812345678", text(again, R.id.sPhoneTv));
        assertEquals("小张", text(again, R.id.sRemarkTv));
        assertTrue(((ToggleButton) again.findViewById(R.id.sBirthdayNoticeswitcher)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.sIsShowSwitcher)).isChecked());
    }

    @Test
    public void februaryOnAJanuary31BirthdayKeepsFebruary() {
        long id = student("张三");
        // Sets the birthday in the store before the profile loads the student.
        TestSupport.store().find("students", id).addProperty("studentBirhday", "1990-01-31");
        ActivityStudentMain profile = profile(studentTab(1), 0);
        // Waits until the profile has copied the birthday into the local database, so the info
        // screen opens on January 31.
        TestSupport.waitUntil(() -> StudentDao.findStudentById(profile, id).getStudentBirhday() != null);
        click(profile, R.id.detail_layout);
        ActivityStudentBasicInfo info = next(profile, ActivityStudentBasicInfo.class);
        info.infoClick(info.findViewById(R.id.sBirthdayLayout));
        NumberPicker month = (NumberPicker) popup().findViewById(R.id.monthNp);
        // NumberPicker.setValue does not notify the change listener, so the test calls it by hand
        // with old value 0 and new value 1, moving from January to February.
        month.setValue(1);
        shadowOf(month).getOnValueChangeListener().onValueChange(month, 0, 1);
        popupOk();
        TestSupport.waitUntil(() -> !text(info, R.id.sBirthdayTv).equals("1990年01月31日"));
        // February 1990 has 28 days, so day 31 is brought down to 28 instead of rolling into
        // March.
        assertEquals("1990年02月28日", text(info, R.id.sBirthdayTv));
    }

    @Test
    public void unchangedPhoneSaves() {
        TestSupport.store().newStudent(coach.getUserId(), "张三", "13812345678", 0, null);
        ActivityStudentMain profile = profile(studentTab(1), 0);
        click(profile, R.id.detail_layout);
        ActivityStudentBasicInfo info = next(profile, ActivityStudentBasicInfo.class);
        info.infoClick(info.findViewById(R.id.sPhoneLayout));
        ActivityStudentEditPhone phone = next(info, ActivityStudentEditPhone.class);
        // The student was created with this phone, and saving the number unchanged must still
        // finish the screen.
        click(phone, R.id.iv_right_icon);
        TestSupport.waitUntil(phone::isFinishing);
    }
}
