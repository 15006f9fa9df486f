package com.syritix.coachapp.main.student.quanzi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.db.entity.User;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchCircleTest {
    User coach;

    @Before
    public void setUp() {
        TestSupport.resetServer();
        coach = TestSupport.signIn("13900000009", "李教练");
    }

    static void settle(java.util.function.BooleanSupplier c) { settle(c, 15000); }
    static void settle(java.util.function.BooleanSupplier c, long ms) {
        org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + ms;
        while (!c.getAsBoolean()) {
            if (System.currentTimeMillis() > end) { if (ms == 15000) throw new AssertionError("timeout"); return; }
            org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            for (int i = 0; i < 100 && !looper.isIdle(); i++) looper.runOneTask();
            try { Thread.sleep(1); } catch (InterruptedException e) { }
        }
    }

    @Test
    public void quanzi() {
        JsonObject friend = TestSupport.store().find("users", 1);
        for (int i = 1; i <= 3; i++) {
            TestSupport.store().add("blogs", "userId", 1, "content", "post" + i, "type", 0, "coverPath", "http://127.0.0.1:1/x.jpg",
                    "ctime", "2024-01-0" + i + " 10:00:00", "source", 0, "title", "");
        }
        TestSupport.store().add("blogs", "userId", coach.getUserId(), "content", "mine", "type", 0, "coverPath", "x",
                "ctime", "2024-02-01 10:00:00", "source", 0, "title", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityQuanZi.class);
        intent.putExtra("userId", 1L);
        intent.putExtra("userName", "小林");
        ActivityQuanZi a = Robolectric.buildActivity(ActivityQuanZi.class, intent).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.circleLv);
        settle(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        settle(() -> false, 1500);
        assertEquals("post3", ((BlogForm) lv.getAdapter().getItem(0)).getContent());
        System.err.println("CHILDREN " + lv.getChildCount() + " last " + lv.getLastVisiblePosition() + " h " + lv.getHeight());
    }

    @Test
    public void notices() {
        JsonObject b = TestSupport.store().add("blogs", "userId", coach.getUserId(), "content", "mine", "type", 0, "coverPath", "",
                "ctime", "2024-02-01 10:00:00", "source", 0, "title", "");
        TestSupport.store().add("notices", "userId", coach.getUserId(), "fromUserId", 1, "blogId",
                b.get("id").getAsLong(), "kind", 1, "content", "好棒", "ctime", "2024-01-02 10:00:00", "read", false);
        ActivityNoticeList a = Robolectric.buildActivity(ActivityNoticeList.class).setup().get();
        ListView list = (ListView) a.getFragmentManager().findFragmentById(R.id.fragment_comment).getView().findViewById(R.id.listView);
        settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        a.findViewById(R.id.notice_layout).performClick();
        settle(() -> false, 500);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCircleDetail.class);
        intent.putExtra("blogId", b.get("id").getAsLong());
        ActivityCircleDetail d = Robolectric.buildActivity(ActivityCircleDetail.class, intent).setup().get();
        settle(() -> d.findViewById(R.id.iv_right_icon).getVisibility() == 0);
        ((android.widget.EditText) d.findViewById(R.id.commentEt)).setText("加油");
        d.findViewById(R.id.commentBtn).performClick();
        ListView comments = (ListView) d.findViewById(R.id.commentLv);
        settle(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        d.onBackPressed();
    }
}
