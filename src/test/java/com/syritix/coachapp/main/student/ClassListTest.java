/*
 * Tests the student's class list. With 25 classes, 21 rows load first, the rest arrive after
 * scrolling to the end, and tapping a row opens the history pager at that row. It also checks that
 * each visible row draws its time line, by counting the paths drawn on a bitmap canvas.
 */
package com.syritix.coachapp.main.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

public class ClassListTest extends StudentTabTest {

    @Test
    public void classRecordsPaged() {
        long id = student("张三");
        // Adds one class per day from 2024-05-01 to 2024-05-25, each from 12:30 to 13:30 with
        // status 2.
        for (int day = 1; day <= 25; day++) {
            TestSupport.store().add("calendars", "userId", coach.getUserId(), "studentId", id,
                    "title", "张三", "content", "", "status", 2, "eventType", 0, "remind", 0,
                    "beginTime", String.format("2024-05-%02d 12:30:00", day),
                    "endTime", String.format("2024-05-%02d 13:30:00", day));
        }
        ActivityStudentMain profile = profile(studentTab(1), 0);
        click(profile, R.id.class_list_layout);
        ActivityClassList classes = next(profile, ActivityClassList.class);
        ListView all = (ListView) classes.findViewById(R.id.classAllFragment);
        // The first load shows 21 of the 25 rows, and each row's time text ends with the class
        // hours.
        TestSupport.waitUntil(() -> all.getAdapter() != null && all.getAdapter().getCount() == 21);
        assertTrue(((TextView) all.getAdapter().getView(0, null, all).findViewById(R.id.timeTv)).getText()
                .toString().endsWith("12:30-13:30"));
        // each row draws its time line
        Canvas canvas = new Canvas(Bitmap.createBitmap(all.getWidth(), all.getHeight(), Bitmap.Config.ARGB_8888));
        all.draw(canvas);
        // ShadowLegacyCanvas counts the drawPath calls, and that count must equal the number of
        // visible children, one path per row.
        assertEquals(all.getChildCount(), ((ShadowLegacyCanvas) shadowOf(canvas)).getPathPaintHistoryCount());

        all.setSelection(20);
        TestSupport.waitUntil(() -> all.getLastVisiblePosition() == 20);
        // Reads the list's private mOnScrollListener field so the test can report the idle scroll
        // state with the last row in view.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(all, "mOnScrollListener");
        scroll.onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Going idle at row 20 loads the remaining 4 rows, 25 in all.
        TestSupport.waitUntil(() -> all.getAdapter().getCount() == 25);

        all.performItemClick(null, 24, 24);
        ActivityStudentHistoryClass history = next(classes, ActivityStudentHistoryClass.class);
        // The history pager opens on the tapped row's index, 24.
        assertEquals(24, ((android.support.v4.view.ViewPager) history.findViewById(R.id.history_pager)).getCurrentItem());
    }
}
