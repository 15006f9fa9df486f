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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView lv = (ListView) a.findViewById(R.id.circleLv);
        TestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        assertEquals("post3", ((BlogForm) lv.getAdapter().getItem(0)).getContent());
        System.out.println("CHILDREN " + lv.getChildCount() + " last " + lv.getLastVisiblePosition() + " h " + lv.getHeight());
    }
}
