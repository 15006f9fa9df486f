package com.syritix.coachapp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.db.entity.KeyValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The version check keeps the server's version and offers only a newer one. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Test
    public void newerVersionIsKeptAndOfferedTheSameOneOnlyToldWhenAsked() {
        TestSupport.resetServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new UpdateManager(activity).checkUpdateInfo(true);
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        TestSupport.store().rows("version").get(0).addProperty("versionCode", 18);
        new UpdateManager(activity).checkUpdateInfo(false);
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.4.7", shadowOf(offer).getTitle());
        assertEquals(18, KeyValues.intForKey(activity, "server.version", 0));
    }
}
