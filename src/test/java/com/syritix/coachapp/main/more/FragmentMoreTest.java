/*
 * Robolectric test of the more tab's fragment, opened from the main screen's bottom tab. It checks
 * that the header shows the signed-in user's name and follows a signature saved through UserDao.
 * It also checks that raising the server's version row makes the update check, started by tapping
 * the fifth settings row, show the new-version tip.
 */
package com.syritix.coachapp.main.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.KeyValues;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.main.MainTabTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FragmentMoreTest extends MainTabTest {

    @Test
    public void headerFollowsTheUserAndTheUpdateCheckShowsTheNewVersionTip() {
        // only the check asked for below
        KeyValues.addBoolean(RuntimeEnvironment.getApplication(), "checkVersion", false);
        startApp();
        main.findViewById(R.id.tab_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View more = main.getFragmentManager().findFragmentById(R.id.fragment_more).getView();
        assertEquals("李教练", ((TextView) more.findViewById(R.id.name)).getText().toString());

        // The user is updated through UserDao and not on the screen; the header still changes
        // after the main looper idles, so it follows saved changes to the user.
        User user = UserDao.findUser(main);
        user.setSignature("天天练");
        UserDao.updateUser(user, main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("天天练", ((TextView) more.findViewById(R.id.signature)).getText().toString());

        // The tip is found inside the list's fifth row; it must start hidden before the server row
        // is changed.
        final View tip = ((ListView) more.findViewById(R.id.setting_list_view)).getChildAt(4).findViewById(R.id.newTips);
        assertEquals(View.GONE, tip.getVisibility());
        // The server's version row is raised to versionCode 18 before the check asks for it.
        TestSupport.store().rows("version").get(0).addProperty("versionCode", 18);
        ListView rows = (ListView) more.findViewById(R.id.setting_list_view);
        // The tap passes the row's view, position and id directly, and the tip shows up after the
        // check's reply arrives.
        rows.performItemClick(rows.getChildAt(4), 4, 4);
        TestSupport.waitUntil(() -> tip.getVisibility() == View.VISIBLE);
    }
}
