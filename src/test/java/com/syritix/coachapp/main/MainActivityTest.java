/*
 * Robolectric tests of the main screen as reached through the app's login path. The first test
 * checks that the bottom tabs hide and show their fragments and change the title. The second test
 * checks what happens when the server holds a different device token for the coach: an alert
 * appears, and its negative button sends the app back to login and wipes the local data. Each test
 * reaches the main screen through startApp, on top of the signed-in coach that MainTabTest sets up
 * before each test and the screens it closes after.
 */
package com.syritix.coachapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.KeyValues;
import com.syritix.coachapp.entry.LoginActivity;

import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends MainTabTest {

    @Test
    public void tabsSwitch() {
        startApp();
        assertFalse(main.getFragmentManager().findFragmentById(R.id.fragment_calendar).isHidden());
        assertEquals("日历", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());

        main.findViewById(R.id.tab_stat).performClick();
        // The tab click posts its fragment transaction, so the main looper is idled before the
        // hidden states are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fragment_calendar).isHidden());
        assertFalse(main.getFragmentManager().findFragmentById(R.id.fragment_stat).isHidden());
        assertEquals("统计", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        // fragmentIndex is static, so its value lives in the class and not in this activity
        // instance.
        assertEquals(0, MainActivity.fragmentIndex);

        main.findViewById(R.id.tab_calendar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.getFragmentManager().findFragmentById(R.id.fragment_calendar).isHidden());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fragment_stat).isHidden());
        assertEquals("日历", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void loggedInElsewhereAlertLogsOutToLogin() {
        // A local calendar row with id 5 is stored before the app starts, so that the last
        // assertion can show the sign-out cleared the local calendar data.
        CalendarModel entry = new CalendarModel();
        entry.setCalendarId(5);
        entry.setBeginTime(new Date());
        entry.setEndTime(new Date());
        CalendarModel.addCalendar(RuntimeEnvironment.getApplication(), entry);
        // The server's user row is given a device token other than this device's before the app
        // starts, so the first check after start sees it.
        TestSupport.store().find("users", coach.getUserId()).addProperty("deviceToken", "another-device");

        startApp();
        // The alert comes after an asynchronous reply, so the test polls for it rather than
        // reading it at once.
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("当前账号在其他设备上登录"));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button's click handler posts work to the main looper, which must run before the
        // started intent, the finishing state and the cleared storage are checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(KeyValues.stringForKey(main, "token", null));
        assertNull(CalendarModel.getCalendarModel(main, 5));
    }
}
