/*
 * Tests weight entry on the body record screen: picked weights appear on screen, are stored as
 * weight rows, and a time chart appears once there are enough points. The picker value is an
 * offset from the shown weight: a value v shows as (v + 30) kg, so 31 gives 61.0kg.
 */
package com.syritix.coachapp.main.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.db.dao.StudentDao;

import org.achartengine.chart.TimeChart;
import org.junit.Test;

public class BodyRecordTest extends StudentTabTest {

    @Test
    public void weightHistoryOfThreePointsDrawsItsChart() {
        long id = student("张三");
        ActivityStudentMain profile = profile(studentTab(1), 0);
        click(profile, R.id.body_layout);
        ActivityBodyRecord body = next(profile, ActivityBodyRecord.class);
        RelativeLayout chart = (RelativeLayout) body.findViewById(R.id.weightChartLayout);
        // Enters 61, 62 and 63 kg in turn. After the first entry there is a single point and no
        // chart is drawn yet.
        for (int i = 1; i <= 3; i++) {
            body.brClick(body.findViewById(R.id.brNowWeightLayout));
            NumberPicker kg = (NumberPicker) popup().findViewById(R.id.picker1);
            kg.setValue(30 + i);
            popupOk();
            String shown = (60 + i) + ".0kg";
            TestSupport.waitUntil(() -> text(body, R.id.sWeightTv).equals(shown));
            if (i == 1) {
                TestSupport.waitUntil(() -> text(body, R.id.fake_weight_tv).equals("61.0"));
                assertEquals(0, chart.getChildCount());
            }
        }
        // With three points, the layout must hold exactly one TimeChart view, and the store must
        // hold three weight rows.
        TestSupport.waitUntil(() -> chart.getChildCount() == 1);
        assertTrue(chart.getChildAt(0) instanceof TimeChart);
        assertEquals(3, TestSupport.store().where("weights", "studentId", id).size());
    }

    @Test
    public void weightPickerOpensOnRoundedCurrentWeight() {
        long id = student("张三");
        // A current weight of 60.96 makes the picker open on 61, so confirming without a change
        // stores 61.0.
        TestSupport.store().find("students", id).addProperty("currentlyWeight", 60.96);
        ActivityStudentMain profile = profile(studentTab(1), 0);
        // Waits for the local copy to take the new weight before the body screen opens.
        TestSupport.waitUntil(() -> StudentDao.findStudentById(profile, id).getCurrentlyWeight() > 60);
        click(profile, R.id.body_layout);
        ActivityBodyRecord body = next(profile, ActivityBodyRecord.class);
        body.brClick(body.findViewById(R.id.brNowWeightLayout));
        popupOk();
        TestSupport.waitUntil(() -> TestSupport.store().where("weights", "studentId", id).size() == 1);
        assertEquals(61.0, TestSupport.store().where("weights", "studentId", id).get(0).get("weight").getAsDouble(), 0.001);
    }
}
