/*
 * Tests the student page of the student tab: the order of names, an empty name, creating a student
 * and deleting one. A ViewPager holds the student page at index 0 and the friends page at index 1.
 * The list adapter counts one item more than the students: one created student gives a count of 2,
 * and deleting the only student leaves 1.
 */
package com.syritix.coachapp.main.student;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.main.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class StudentListTest extends StudentTabTest {

    @Test
    public void studentsListedInPinyinOrder() {
        // Mixes Chinese names, a name that starts with a digit and a Latin name.
        for (String name : new String[] {"张三", "李四", "7号", "Alice", "王五"}) {
            student(name);
        }
        // A friend row linking the coach to the store's user with id 2, which is then listed on
        // the friends page.
        TestSupport.store().add("friends", "userId", coach.getUserId(), "friendId", 2); // seed member 小周
        ListView list = studentTab(5);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < 5; i++) {
            names.add(((Student) list.getAdapter().getItem(i)).getName());
        }
        // Sorted by pinyin, so Alice comes before li, wang and zhang; the name that starts with a
        // digit goes last.
        assertEquals(Arrays.asList("Alice", "李四", "王五", "张三", "7号"), names);

        // a swipe shows the friends; a friend's row opens that friend's profile
        ((ViewPager) main.findViewById(R.id.studentViewPager)).setCurrentItem(1);
        ListView friends = (ListView) main.findViewById(R.id.friend_lv);
        // Waits until the friends adapter holds the one friend before tapping its row.
        TestSupport.waitUntil(() -> friends.getAdapter().getCount() == 1);
        friends.performItemClick(null, 0, 0);
        ActivityFriendDetail friend = next(main, ActivityFriendDetail.class);
        TestSupport.waitUntil(() -> "小周".equals(text(friend, R.id.name)));
    }

    @Test
    public void studentWithEmptyNameIsListed() {
        student("");
        student("张三");
        ListView list = studentTab(2);
        // The empty name sorts after the named student rather than being dropped.
        assertEquals("张三", ((Student) list.getAdapter().getItem(0)).getName());
        assertEquals("", ((Student) list.getAdapter().getItem(1)).getName());
    }

    @Test
    public void studentCreatedByNameAppears() {
        ListView list = studentTab(0);
        // with no students, the empty state covers the student page only, not the friends
        ViewPager pager = (ViewPager) main.findViewById(R.id.studentViewPager);
        pager.setCurrentItem(1);
        assertEquals(View.GONE, main.findViewById(R.id.included_no_student).getVisibility());
        pager.setCurrentItem(0);
        // Back on the student page, the empty state shows because no student exists yet.
        assertEquals(View.VISIBLE, main.findViewById(R.id.included_no_student).getVisibility());
        click(main, R.id.iv_right_icon);
        StudentAddSearchActivity add = next(main, StudentAddSearchActivity.class);
        // This item on the add screen opens the create-student form.
        click(add, R.id.address_list_layout);
        ActivityCreateStudent create = next(add, ActivityCreateStudent.class);
        ((EditText) create.findViewById(R.id.value_name)).setText("赵六");
        create.doClick(null);
        // One new student gives a count of 2, and the new name is at position 0.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("赵六", ((Student) list.getAdapter().getItem(0)).getName());
        assertEquals(View.GONE, main.findViewById(R.id.included_no_student).getVisibility());
    }

    @Test
    public void studentDeleted() {
        long id = student("张三");
        ListView list = studentTab(1);
        list.performItemClick(null, 0, 0);
        // Controllers are kept so the test can run these screens' lifecycles down to destroy
        // later.
        ActivityController<ActivityStudentMain> profile = open(main, ActivityStudentMain.class);
        click(profile.get(), R.id.iv_right_icon);
        ActivityController<ActivityStudentDetailMore> more = open(profile.get(), ActivityStudentDetailMore.class);
        click(more.get(), R.id.delete_student);
        // Deleting starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP once it is done, so the wait
        // is on that start.
        TestSupport.waitUntil(() -> shadowOf(more.get()).peekNextStartedActivity() != null);
        Intent back = shadowOf(more.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // what CLEAR_TOP does: the screens above the tabs close
        more.pause().stop().destroy();
        profile.pause().stop().destroy();
        // With the only student gone, the count drops to 1. The store keeps the row and marks it
        // deleted with 1.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, TestSupport.store().find("students", id).get("deleted").getAsInt());
    }
}
