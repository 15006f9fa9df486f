/*
 * Tests the student tab's add screen and the screens it leads to: search by phone, the address
 * book, the tag tip's contact picker and the QR scan on a profile. Contacts is registered under
 * ContactsContract.AUTHORITY and serves two fixed rows, so the address-book screens read those
 * rows. Each test starts from the main screen and moves on with the helpers inherited from
 * StudentTabTest, then asserts on the store, the local database or the next started intent.
 */
package com.syritix.coachapp.main.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.main.calendar.ContactsListSelectActivity;
import com.zxing.activity.CaptureActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The student tab's add screen and what it opens, from the app's start. */
public class AddScreenTest extends StudentTabTest {

    /**
     * Opens the student tab, taps the title bar's right icon on the main screen and returns the
     * add screen that this tap started.
     */
    private StudentAddSearchActivity addScreen() {
        studentTab(0);
        click(main, R.id.iv_right_icon);
        return next(main, StudentAddSearchActivity.class);
    }

    @Test
    public void userFoundByPhoneGetsAStudentRequest() {
        StudentAddSearchActivity add = addScreen();
        click(add, R.id.search);
        ActivitySearchFriend search = next(add, ActivitySearchFriend.class);
        ((EditText) search.findViewById(R.id.phone)).setText("13900000002");
        // doSearch is called directly with a null view. The found user's name appearing on screen
        // marks that the lookup reply has arrived.
        search.doSearch(null);
        TestSupport.waitUntil(() -> "小周".equals(text(search, R.id.name)));
        click(search, R.id.btn_add_student);
        ActivityRequestAddStudent request = next(search, ActivityRequestAddStudent.class);
        request.doClick(null);
        TestSupport.waitUntil(request::isFinishing);
        // The request must go to the store's user with id 2, the one the phone lookup found, with
        // the coach as sender and msgType 1.
        JsonObject sent = TestSupport.store().where("requests", "receiverId", 2).get(0);
        assertEquals(coach.getUserId(), sent.get("senderId").getAsLong());
        assertEquals(1, sent.get("msgType").getAsInt());
    }

    @Test
    public void contactWithTheAppOpensTheirCard() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Registers the second contact's number as an app user, so that contact's row links to
        // this user.
        long zhaoliu = TestSupport.store().register("13800002222", "123456", "赵六", 1).get("id").getAsLong();
        StudentAddSearchActivity add = addScreen();
        click(add, R.id.address_list);
        AddressListAddActivity book = next(add, AddressListAddActivity.class);
        ListView list = (ListView) book.findViewById(R.id.address_list);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        // Position 0 must be the registered contact, although the provider returns it second;
        // tapping it starts a screen carrying that user's id.
        list.performItemClick(null, 0, 0);
        assertEquals(zhaoliu, shadowOf(book).getNextStartedActivity().getLongExtra("userId", 0));
    }

    @Test
    public void pickedContactBecomesAStudent() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        StudentAddSearchActivity add = addScreen();
        click(add, R.id.tip);
        ActivityAddTagStudentTip tip = next(add, ActivityAddTagStudentTip.class);
        click(tip, R.id.btn_add_from_contact);
        ContactsListSelectActivity select = next(tip, ContactsListSelectActivity.class);
        // Idles the main looper so the contact rows are loaded and laid out before getChildAt is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) select.findViewById(R.id.address_list);
        // Selects the first contact, the one whose number is written with spaces.
        list.performItemClick(list.getChildAt(0), 0, 0);
        select.findViewById(R.id.iv_right_icon).performClick();
        TestSupport.waitUntil(select::isFinishing);

        List<JsonObject> students = TestSupport.store().where("students", "ownerId", coach.getUserId());
        assertEquals(1, students.size());
        // The stored phone has its spaces removed: "138 0000 1111" is saved as the eleven digits
        // with no spaces.
        assertEquals("13800001111", students.get(0).get("phone").getAsString());
        // The new student also reaches the local database, where it is found by the same digits.
        assertNotNull(StudentDao.findStudentByPhone(select, "13800001111"));
    }

    @Test
    public void scanWithoutAUserIdIsIgnored() {
        student("张三");
        ActivityStudentMain profile = profile(studentTab(1), 0);
        click(profile, R.id.qrcodeTv);
        Intent scan = shadowOf(profile).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // Returns a scan result whose text holds no user id; no further screen may start from it.
        shadowOf(profile).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "hello"));
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    /** The phone's address book with two contacts. */
    public static class Contacts extends ContentProvider {
        /**
         * Ignores the uri, selection and order and returns the same two rows on every call. Each
         * row has three values, filled into the projection's columns in order; MatrixCursor
         * rejects a row whose length differs from the column count, so the caller must ask for
         * exactly three columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor contacts = new MatrixCursor(projection);
            contacts.addRow(new Object[] {"王五", "138 0000 1111", "WANG WU"});
            contacts.addRow(new Object[] {"赵六", "13800002222", "ZHAO LIU"});
            return contacts;
        }

        /**
         * There is nothing to set up; returning true reports the provider as loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not served here: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
