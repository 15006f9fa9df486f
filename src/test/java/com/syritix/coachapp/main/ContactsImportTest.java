package com.syritix.coachapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.main.calendar.ContactsListSelectActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Phone contacts picked and imported as students. */
public class ContactsImportTest extends MainTabTest {

    @Test
    public void pickedContactBecomesAStudent() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ContactsListSelectActivity select = start(ContactsListSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactsListSelectActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) select.findViewById(R.id.address_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        select.findViewById(R.id.iv_right_icon).performClick();
        TestSupport.waitUntil(select::isFinishing);

        List<JsonObject> students = TestSupport.store().where("students", "ownerId", coach.getUserId());
        assertEquals(1, students.size());
        assertEquals("13800001111", students.get(0).get("phone").getAsString());
        assertNotNull(StudentDao.findStudentByPhone(select, "13800001111"));
    }

    /** The phone's address book with two contacts. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor contacts = new MatrixCursor(projection);
            contacts.addRow(new Object[] {"王五", "138 0000 1111", "WANG WU"});
            contacts.addRow(new Object[] {"赵六", "13800002222", "ZHAO LIU"});
            return contacts;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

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
