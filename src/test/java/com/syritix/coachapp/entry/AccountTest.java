/*
 * Drives the login, registration, password reset, phone binding and city picking screens under
 * Robolectric against the test server, which setUp resets before each test. A screen's next screen
 * is built by hand from the intent its shadow recorded, and results go back through receiveResult.
 * A stored KeyValues token marks the signed-in state, and server-side effects are read from the
 * test server's store. tearDown stops the countdown timers the tests started and waits until no
 * work is under way, so nothing carries into the next test.
 */
package com.syritix.coachapp.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.KeyValues;
import com.syritix.coachapp.main.MainActivity;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The entry screens against the server stand-in: register, log in, reset the password, bind, city. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Shared by every test. The server is reset before each one, so no test meets a user an
     * earlier one registered.
     */
    private static final String PHONE = "13800138000";
    /** The screens whose code countdown (a Timer, ticking for 60 s) a test started. */
    private final List<Activity> countdowns = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.resetServer();
    }

    @After
    public void tearDown() {
        // Reads each screen's private timer field by reflection and cancels it, since the
        // countdown would otherwise keep ticking after the test.
        for (Activity activity : countdowns) {
            ((Timer) ReflectionHelpers.getField(activity, "timer")).cancel();
        }
        TestSupport.settle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Resolves a string resource id to its text, for comparing with ShadowToast's latest toast.
     */
    private static String toast(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String token() {
        // null means no token is stored, that is, nobody is signed in.
        return KeyValues.stringForKey(RuntimeEnvironment.getApplication(), "token", null);
    }

    private static void assertStarted(Class<?> cls, Activity from) {
        // getNextStartedActivity removes the intent it returns, so repeated calls check the starts
        // in order.
        assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** Types phone and password, asks for a code and returns the code the server sent. */
    private String askCode(Activity activity, String phone) {
        type(activity, R.id.register_phone_et, phone);
        type(activity, R.id.register_pw_et, "secret");
        activity.findViewById(R.id.register_code_btn).performClick();
        // Waits until the latest toast is the code-sent text before reading the code.
        TestSupport.waitUntil(() -> toast(R.string.register_send_code_toast).equals(ShadowToast.getTextOfLatestToast()));
        countdowns.add(activity);
        // The code is read by reflection from the screen's check_code field.
        return ReflectionHelpers.getField(activity, "check_code");
    }

    @Test
    public void coachRegistersWithCodeAvatarAndNickname() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String code = askCode(register, PHONE);
        // Appending a digit makes a code that cannot match. The screen must refuse it with a toast
        // and start nothing.
        type(register, R.id.register_code_et, code + "0");
        register.findViewById(R.id.register_btn).performClick();
        assertEquals(toast(R.string.register_code_wrong_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());
        type(register, R.id.register_code_et, code);
        register.findViewById(R.id.register_btn).performClick();

        ActivityUploadHeadImage upload = Robolectric.buildActivity(ActivityUploadHeadImage.class,
                shadowOf(register).getNextStartedActivity()).setup().get();
        upload.findViewById(R.id.register_head_img).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popPhotoBtn).performClick();
        // the gallery writes the picked picture to the output uri
        shadowOf(upload.getContentResolver()).registerInputStream(Uri.parse("file:///sdcard/temp.jpg"),
                new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
        // Answers the gallery request with RESULT_OK and an empty intent. The picture bytes come
        // from the stream registered for the output uri above.
        IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        type(upload, R.id.nickname_et, "王教练");
        upload.findViewById(R.id.nextBtn).performClick();

        // Registration finishes asynchronously, and a stored token marks it done.
        TestSupport.waitUntil(() -> token() != null);
        // The stored token maps back to the server user with PHONE.
        assertEquals(PHONE, TestSupport.store().userByToken(token()).get("phone").getAsString());
        assertEquals("王教练", UserDao.findUser(upload).getUserName());
        assertStarted(MainActivity.class, upload);
    }

    @Test
    public void coachResetsPasswordAndLogsInWithIt() {
        // Seeds a coach with password old and one student. The student's later arrival in the
        // local database shows the change log was loaded.
        long coachId = TestSupport.store().register(PHONE, "old", "王教练", 0).get("id").getAsLong();
        long studentId = TestSupport.store().newStudent(coachId, "张三", "", 0, null).get("id").getAsLong();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone_et, PHONE);
        login.findViewById(R.id.login_btn).performClick();
        // Checked with no wait, so the missing password is refused on the click itself.
        assertEquals(toast(R.string.login_pw_toast), ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.login_forget_pw_tv).performClick();
        ActivityForgetPw forget = Robolectric.buildActivity(ActivityForgetPw.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(forget, R.id.register_code_et, askCode(forget, PHONE));
        type(forget, R.id.register_pw_et, "new");
        forget.findViewById(R.id.register_btn).performClick();
        TestSupport.waitUntil(forget::isFinishing);

        type(login, R.id.login_pw_et, "old");
        // Clears earlier toasts, so the wait below ends only on the reply to this login.
        ShadowToast.reset();
        login.findViewById(R.id.login_btn).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The old password no longer signs in, so no token is stored.
        assertNull(token());
        type(login, R.id.login_pw_et, "new");
        login.findViewById(R.id.login_btn).performClick();
        TestSupport.waitUntil(() -> token() != null);
        assertEquals("王教练", UserDao.findUser(login).getUserName());
        assertStarted(MainActivity.class, login);
        // the login brings in the coach's change log: the server's students
        TestSupport.waitUntil(() -> StudentDao.findStudentById(login, studentId) != null);

        // with a token stored the launcher goes straight on
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a token stored, a new LoginActivity finishes during setup and starts MainActivity.
        assertTrue(again.isFinishing());
        assertStarted(MainActivity.class, again);
    }

    @Test
    public void qqLoginTwiceIsOneUser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The qqRelativeLayout button signs in with no form to fill.
        login.findViewById(R.id.qqRelativeLayout).performClick();
        TestSupport.waitUntil(() -> token() != null);
        assertStarted(MainActivity.class, login);
        long userId = TestSupport.store().userByToken(token()).get("id").getAsLong();
        // Removing every local key drops the token, so the second login starts signed out and must
        // map to the same server user id.
        KeyValues.removeAll(login);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.qqRelativeLayout).performClick();
        TestSupport.waitUntil(() -> token() != null);
        assertEquals(userId, TestSupport.store().userByToken(token()).get("id").getAsLong());
        assertStarted(MainActivity.class, again);
    }

    @Test
    public void signedInCoachBindsPhone() {
        // Signs in under another number first. Binding then replaces the phone that the token's
        // server user has.
        TestSupport.signIn("13900000000", "王教练");
        // The isBind extra selects the binding flow of the same register screen.
        RegisterActivity bind = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("isBind", true)).setup().get();
        type(bind, R.id.register_code_et, askCode(bind, PHONE));
        bind.findViewById(R.id.register_btn).performClick();
        // Waits for the bind screen to finish before the server's phone is read.
        TestSupport.waitUntil(bind::isFinishing);
        assertEquals(PHONE, TestSupport.store().userByToken(token()).get("phone").getAsString());
    }

    @Test
    public void cityMenuReturnsCityAndAreaPicked() {
        ImproveGymInfoActivity gym = Robolectric.buildActivity(ImproveGymInfoActivity.class).setup().get();
        gym.findViewById(R.id.city_layout).performClick();
        // The city menu is started for a result, and the menu is built from that request.
        IntentForResult request = shadowOf(gym).getNextStartedActivityForResult();
        CityMenu menu = Robolectric.buildActivity(CityMenu.class, request.intent).setup().get();
        ((ListView) menu.findViewById(R.id.city_lv)).performItemClick(null, 0, 0);
        ((ListView) menu.findViewById(R.id.area_lv)).performItemClick(null, 2, 2);
        // Passes the menu's result code and intent back to the gym screen. Positions 0 and 2
        // picked above give 北京 and 朝阳区.
        shadowOf(gym).receiveResult(request.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        assertEquals("北京", ((TextView) gym.findViewById(R.id.city_tv)).getText().toString());
        assertEquals("朝阳区", ((TextView) gym.findViewById(R.id.area_tv)).getText().toString());
    }
}
