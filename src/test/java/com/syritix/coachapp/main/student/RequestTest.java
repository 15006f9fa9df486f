/*
 * Tests a friend request from a registered member. The tab's badge shows it, opening the request
 * list clears the count, and accepting on the detail screen makes the member a friend and marks
 * the list row as accepted.
 */
package com.syritix.coachapp.main.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.db.entity.Friend;
import com.syritix.coachapp.manager.BadgeManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RequestTest extends StudentTabTest {

    @Test
    public void requestAcceptedAddsTheFriend() {
        JsonObject member = TestSupport.store().register("13900000009", "123456", "小周", 1);
        long memberId = member.get("id").getAsLong();
        // An unread request to the coach, with status and readStatus 0, which makes the badge show
        // 1.
        TestSupport.store().add("requests", "senderId", memberId, "receiverId", coach.getUserId(), "msgType", 0,
                "status", 0, "readStatus", 0, "title", "小周", "content", "加个好友吧", "srcMsgId", 0,
                "sendTime", "2024-05-01 10:00:00");

        studentTab(0);
        TextView badge = (TextView) main.findViewById(R.id.badge_count);
        TestSupport.waitUntil(() -> "1".equals(badge.getText().toString()));
        click(main, R.id.notice_layout);
        ActivityRequestList list = next(main, ActivityRequestList.class);
        ListView rows = (ListView) list.findViewById(R.id.request_list);
        TestSupport.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // Opening the request list sets the BadgeManager count to 0.
        assertEquals(0, BadgeManager.getCount(list));

        rows.performItemClick(null, 0, 0);
        ActivityRequestDetail detail = next(list, ActivityRequestDetail.class);
        TestSupport.waitUntil(() -> "小周".equals(text(detail, R.id.name)));
        click(detail, R.id.btn_accept);
        // The friend check runs against the application context because the detail screen finishes
        // on accept.
        TestSupport.waitUntil(() -> Friend.isFriend(RuntimeEnvironment.getApplication(), memberId));
        assertTrue(detail.isFinishing());
        // The list row turns to Accept without the list being reopened.
        TestSupport.waitUntil(() -> ((ActivityRequestList.RequestModel) rows.getAdapter().getItem(0)).getStatus()
                == ActivityRequestList.RequestModel.Status.Accept);
    }
}
