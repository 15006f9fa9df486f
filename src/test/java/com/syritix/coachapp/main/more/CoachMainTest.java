/*
 * Robolectric tests of another coach's page, ActivityCoachMain, opened as from a friend, with 王教练
 * signed in. otherCoach fills the fake server with a second coach, 李教练. That coach gets a gym, a
 * skill, a certificate, a photo, a star student and a friends link to the signed-in coach. It also
 * adds a photo and a star student of the signed-in coach's own, which the page must not show. The
 * first test checks that every section shows only the other coach's data and opens the star
 * student. The second test removes the friend from the page's more screen and checks that the
 * friends table is empty.
 */
package com.syritix.coachapp.main.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

public class CoachMainTest extends MoreTabTest {

    /** Another coach (a friend), with a gym, a skill, a certificate, a photo and a star student. */
    private long otherCoach() {
        Store store = TestSupport.store();
        JsonObject other = store.register("13900000009", "123456", "李教练", 0);
        // The registered row's id is the key used for every row added for the other coach.
        long id = other.get("id").getAsLong();
        other.addProperty("gymName", "力量工厂健身房");
        store.add("skills", "userId", id, "skillId", 2);
        store.add("certificates", "userId", id, "name", "国家职业资格", "path", "");
        // The photo path is built on the store's base address, so the page's photoPath can be
        // compared as a full URL.
        store.add("personPhotos", "userId", id, "path", store.base + "upload/li.jpg", "createTime", "2024-01-01 10:00:00");
        store.newStudent(id, "小红", "", 0, null).addProperty("type", 1);
        // The friends row links the signed-in coach to the other one;
        // aFriendIsRemovedFromTheirPage expects it to be gone after the delete.
        store.add("friends", "userId", coach.getUserId(), "friendId", id);
        // the signed-in coach's own, which that page must not show
        store.add("personPhotos", "userId", coach.getUserId(), "path", store.base + "upload/me.jpg", "createTime", "2024-01-01 10:00:00");
        store.newStudent(coach.getUserId(), "小明", "", 0, null).addProperty("type", 1);
        return id;
    }

    /**
     * The page is opened directly with the coach's id and the Friend source as extras, the way the
     * student tab's intent carries them.
     */
    private ActivityCoachMain openFromStudentTab(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCoachMain.class);
        intent.putExtra("userId", id);
        intent.putExtra("source", ActivityCoachMain.Source.Friend);
        return start(ActivityCoachMain.class, intent);
    }

    @Test
    public void anotherCoachsPageShowsThatCoach() {
        final ActivityCoachMain page = openFromStudentTab(otherCoach());
        final ListView certificates = (ListView) page.findViewById(R.id.ciCertificateLv);
        final GridView photos = (GridView) page.findViewById(R.id.ipMainGv);
        final ListView students = (ListView) page.findViewById(R.id.ssStudentLv);
        // The three lists fill from separate replies. The test waits until all three adapters are
        // set, then settles the remaining work before reading any of them.
        TestSupport.waitUntil(() -> certificates.getAdapter() != null && photos.getAdapter() != null
                && students.getAdapter() != null);
        TestSupport.settle();

        assertEquals("李教练", ((TextView) page.findViewById(R.id.cmNameTv)).getText().toString());
        // not the signed-in coach's own score
        assertEquals("", ((TextView) page.findViewById(R.id.cmPointTv)).getText().toString());
        assertEquals("力量工厂健身房", ((TextView) page.findViewById(R.id.ciGymNameTv)).getText().toString());
        assertEquals(1, ((GridView) page.findViewById(R.id.ciBegoodGv)).getAdapter().getCount());
        assertEquals("国家职业资格", ((com.syritix.coachapp.db.entity.Identify) certificates.getAdapter().getItem(0)).getIdentifyName());
        assertEquals(1, photos.getAdapter().getCount());
        // Photo items are maps whose photoPath must be the other coach's upload, not
        // upload/me.jpg.
        assertEquals(TestSupport.store().base + "upload/li.jpg", ((java.util.Map) photos.getAdapter().getItem(0)).get("photoPath"));
        // One student means only the other coach's 小红 is listed, not the signed-in coach's 小明.
        assertEquals(1, students.getAdapter().getCount());
        assertEquals("小红", ((com.syritix.coachapp.db.entity.Student) students.getAdapter().getItem(0)).getName());

        students.performItemClick(null, 0, 0);
        ActivityStarStudent star = next(page, ActivityStarStudent.class);
        assertEquals("小红", ((TextView) star.findViewById(R.id.assNameTv)).getText().toString());
        // its replies land in this test, not in the next one's setup
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFriendIsRemovedFromTheirPage() {
        long id = otherCoach();
        ActivityCoachMain page = openFromStudentTab(id);
        page.findViewById(R.id.iv_right_icon).performClick();
        final ActivityCoachMainMore more = next(page, ActivityCoachMainMore.class);
        more.findViewById(R.id.btn_delete_friend).performClick();

        // The more screen starts a screen once the delete has been handled, so the friends table
        // is counted after that.
        TestSupport.waitUntil(() -> shadowOf(more).getNextStartedActivity() != null);
        assertEquals(0, TestSupport.store().rows("friends").size());
    }
}
