package com.syritix.coachapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.google.gson.JsonObject;
import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.db.entity.KeyValues;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Replies and failures of the server reach the calling screen's IActivity callbacks. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    public static class Host extends Activity implements IActivity {
        Object[] reply, error;

        public void init() {
        }

        public void refresh(Object... param) {
            reply = param;
        }

        public void onServiceError(Object... param) {
            error = param;
        }
    }

    private Host host;
    private String url;

    @Before
    public void setUp() {
        TestSupport.resetServer();
        host = Robolectric.buildActivity(Host.class).setup().get();
        url = host.getString(R.string.request_url);
    }

    @Test
    public void replyReachesRefreshWithTheStoredToken() throws Exception {
        JsonObject coach = TestSupport.store().register("13800000001", "pw", "教练", 0);
        KeyValues.addString(host, "token", coach.get("token").getAsString());
        HttpHelper.doGetRequest(host, url + "user/my/score", null, 27, "加载中...");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TestSupport.waitUntil(() -> host.reply != null);
        assertEquals(27, host.reply[0]);
        assertTrue(((JSONObject) host.reply[1]).has("score"));
        assertFalse(loading.isShowing());

        host.reply = null;
        HttpHelper.doGetRequest(host, url + "userV2", null, 407, "");
        TestSupport.waitUntil(() -> host.reply != null);
        assertEquals(407, host.reply[0]);
        assertEquals("phone", ((JSONArray) host.reply[1]).getJSONObject(0).getString("type"));
    }

    @Test
    public void failureReachesOnServiceErrorWithCodeAndMsg() throws Exception {
        HttpHelper.doGetRequest(host, url + "user/my/score", null, 27, "");
        TestSupport.waitUntil(() -> host.error != null);
        assertEquals(27, host.error[0]);
        JSONObject body = new JSONObject(host.error[1].toString());
        assertEquals(401, body.getInt("code"));
        assertTrue(body.has("msg"));
    }
}
