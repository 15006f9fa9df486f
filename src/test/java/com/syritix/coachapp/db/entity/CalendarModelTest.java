package com.syritix.coachapp.db.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Calendar entries are stored, matched by calendarId and checked for overlaps. */
@RunWith(RobolectricTestRunner.class)
public class CalendarModelTest {
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        CalendarModel.addCalendar(context, model(7, "力量课", "2024-05-06 10:00", "2024-05-06 11:00"));
    }

    private CalendarModel model(long calendarId, String title, String begin, String end) throws Exception {
        CalendarModel model = new CalendarModel();
        model.setCalendarId(calendarId);
        model.setTitle(title);
        model.setBeginTime(sdf.parse(begin));
        model.setEndTime(sdf.parse(end));
        return model;
    }

    @Test
    public void updateMatchesTheEntryByCalendarId() throws Exception {
        CalendarModel.addCalendar(context, model(8, "有氧课", "2024-05-06 15:00", "2024-05-06 16:00"));
        // a fresh object built from a server reply, as FragmentCalendar and FragmentStat hand it in
        CalendarModel.updateCalendar(context, model(7, "改期", "2024-05-06 12:00", "2024-05-06 13:00"));

        List<CalendarModel> day = CalendarModel.getCalendarsBetween(context, sdf.parse("2024-05-06 09:00"), sdf.parse("2024-05-06 09:00"));
        assertEquals(2, day.size());
        assertEquals("改期", day.get(0).getTitle());
        assertEquals(sdf.parse("2024-05-06 12:00"), CalendarModel.getCalendarModel(context, 7).getBeginTime());
        assertEquals("有氧课", CalendarModel.getCalendarModel(context, 8).getTitle());
    }

    @Test
    public void conflictIsAnOverlapWithAnotherEntry() throws Exception {
        assertTrue(CalendarModel.checkConflict(context, sdf.parse("2024-05-06 10:30"), sdf.parse("2024-05-06 11:30")));
        assertTrue(CalendarModel.checkConflict(context, sdf.parse("2024-05-06 09:00"), sdf.parse("2024-05-06 12:00")));
        assertFalse(CalendarModel.checkConflict(context, sdf.parse("2024-05-06 11:00"), sdf.parse("2024-05-06 12:00")));
        assertFalse(CalendarModel.checkConflict(context, sdf.parse("2024-05-07 10:00"), sdf.parse("2024-05-07 11:00")));
        // editing the entry itself
        assertFalse(CalendarModel.checkConflict(context, sdf.parse("2024-05-06 10:30"), sdf.parse("2024-05-06 11:30"), 7));
    }
}
