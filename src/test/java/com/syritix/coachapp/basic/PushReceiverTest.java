package com.syritix.coachapp.basic;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.main.MainTabTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A pushed notification: a change log reload, or (type 20) the logged-in-elsewhere alert. */
public class PushReceiverTest extends MainTabTest {

    private static void push(int type) {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                .setPackage(app.getPackageName()).putExtra("custom_content", "{\"type\":" + type + "}"));
    }

    @Test
    public void pushReloadsTheLogAndType20AlertsLoggedInElsewhere() {
        GlobalData.isActive = false; // a fresh start of the app's process: its first screen loads the log
        startApp();
        // that load is done before the student is added elsewhere
        TestSupport.waitUntil(() -> !TestSupport.store().find("users", coach.getUserId()).get("fresh").getAsBoolean());
        TestSupport.store().newStudent(coach.getUserId(), "王五", "13800001111", 0, "");
        assertNull(StudentDao.findStudentByPhone(main, "13800001111"));
        push(1);
        TestSupport.waitUntil(() -> StudentDao.findStudentByPhone(main, "13800001111") != null);

        push(20);
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
        assertTrue(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString()
                .startsWith("当前账号在其他设备上登录"));
    }
}
