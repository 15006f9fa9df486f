/*
 * Drives two settings screens under Robolectric: calendar sync over a picked date range, and the
 * feedback form. Each test seeds or reads rows through TestSupport.store() and clicks the real
 * views. It then waits with TestSupport.waitUntil for the background work before asserting on the
 * local data or the store.
 */
package com.syritix.coachapp.main.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.DatePicker;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.db.entity.CalendarModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends MoreTabTest {

    /**
     * Adds a one-hour calendar row for the coach to the store, from 10:00 to 11:00 on the given
     * yyyy-MM-dd day, and returns the id the store assigned so the test can look up the local copy
     * by that id.
     */
    private long entry(String day) {
        JsonObject c = TestSupport.store().add("calendars", "userId", coach.getUserId(), "title", "私人训练", "content", "",
                "status", 0, "studentId", 0, "beginTime", day + " 10:00:00", "endTime", day + " 11:00:00",
                "eventType", 1, "remind", 0);
        return c.get("id").getAsLong();
    }

    /**
     * Opens the date popup for the given field, sets the date and confirms it. The month is
     * zero-based as DatePicker expects, so 2 means March, and the year is fixed at 2024.
     */
    private static void pickDate(ActivityCalendarSync sync, int field, int month, int day) {
        sync.findViewById(field).performClick();
        ((DatePicker) popup().findViewById(R.id.date_picker)).updateDate(2024, month, day);
        popup().findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void calendarSyncedForARangeStoresTheServersEntries() {
        final long inside = entry("2024-03-05");
        long outside = entry("2024-04-10");
        final ActivityCalendarSync sync = start(ActivityCalendarSync.class);
        // The range runs from 2024-03-01 to 2024-03-31, so the March 5 entry falls inside it and
        // the April 10 entry falls outside.
        pickDate(sync, R.id.select1, 2, 1);
        pickDate(sync, R.id.select2, 2, 31);
        sync.findViewById(R.id.btn_sync).performClick();

        TestSupport.waitUntil(() -> CalendarModel.getCalendarModel(sync, inside) != null);
        assertEquals("私人训练", CalendarModel.getCalendarModel(sync, inside).getTitle());
        // Checked only after the inside entry has arrived, so the outside entry's absence means it
        // was filtered out rather than still pending.
        assertNull(CalendarModel.getCalendarModel(sync, outside));
    }

    @Test
    public void feedbackSent() {
        final ActivityFeedBack feedBack = start(ActivityFeedBack.class);
        feedBack.findViewById(R.id.iv_right_icon).performClick();
        // Sending with empty content only shows this toast and sends nothing.
        assertEquals(feedBack.getString(R.string.noFeedbackContent), ShadowToast.getTextOfLatestToast());

        ((EditText) feedBack.findViewById(R.id.feedBackEt)).setText("希望能导出课表");
        ((EditText) feedBack.findViewById(R.id.contactWayEt)).setText("13800000000");
        feedBack.findViewById(R.id.iv_right_icon).performClick();
        // The screen finishes after a successful send, so finishing marks the point where the row
        // is already in the store.
        TestSupport.waitUntil(feedBack::isFinishing);
        JsonObject row = TestSupport.store().first("feedback", "userId", coach.getUserId());
        assertNotNull(row);
        assertEquals("希望能导出课表", row.get("content").getAsString());
        assertEquals("13800000000", row.get("contact").getAsString());
    }
}
