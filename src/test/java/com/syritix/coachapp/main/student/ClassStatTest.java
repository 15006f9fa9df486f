/*
 * Tests setting the remaining class count from the class stat screen. The picked 12 must show on
 * screen, reach the store's remainCount, and update the student behind the tab's list without
 * reopening the tab.
 */
package com.syritix.coachapp.main.student;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.NumberPicker;

import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.db.entity.Student;

import org.junit.Test;

public class ClassStatTest extends StudentTabTest {

    @Test
    public void remainingClassesSet() {
        long id = student("张三");
        ListView list = studentTab(1);
        ActivityStudentMain profile = profile(list, 0);
        click(profile, R.id.class_stat_layout);
        ActivityClassStat stat = next(profile, ActivityClassStat.class);
        stat.doClick(stat.findViewById(R.id.remain_layout));
        ((NumberPicker) popup().findViewById(R.id.height_picker)).setValue(12);
        popupOk();
        TestSupport.waitUntil(() -> text(stat, R.id.remain_value).equals("12"));
        assertEquals(12, TestSupport.store().find("students", id).get("remainCount").getAsInt());
        // The adapter of the tab opened earlier must show the new count too.
        TestSupport.waitUntil(() -> ((Student) list.getAdapter().getItem(0)).getRemainCount() == 12);
    }
}
