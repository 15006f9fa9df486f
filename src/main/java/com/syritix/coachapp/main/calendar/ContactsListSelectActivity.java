/*
 * Lets the user pick phone contacts to import as students. Contacts are loaded from the device,
 * and those whose number already belongs to a stored student are marked "2" and cannot be toggled;
 * a tap toggles the rest between "1" (checked) and "0". A search box filters the shown list by
 * name, number or sortKey. The commit button posts the checked contacts of the shown list, and the
 * reply (request code 5) is saved through StudentDao before the activity finishes with
 * STUDENT_SELECT_OK. Creating a student by hand through ActivityCreateStudent also ends this
 * screen.
 */
package com.syritix.coachapp.main.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.main.calendar.adapter.ContactsListSelectAdapter;
import com.syritix.coachapp.main.student.ActivityCreateStudent;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.utils.AddressListUtils;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsListSelectActivity extends BasicActivity implements IActivity {
    /**
     * Used both as the result code on every way this screen finishes and as the request code for
     * ActivityCreateStudent.
     */
    public static final int STUDENT_SELECT_OK = 0;
    /**
     * Full contact list; each map has contact_name, contact_number and sortKey, and ischecked once
     * set.
     */
    private List<Map<String, String>> mContacts_list = new ArrayList<>();
    /**
     * Rows the list currently shows; clicks and commit index into this list, not the full one.
     */
    private List<Map<String, String>> mContacts_list_edit = new ArrayList<>();
    private List<Student> mStudent_list_db = new ArrayList<>();
    private ListView address_list;
    private ContactsListSelectAdapter adapter;
    private RelativeLayout address_list_add_layout;
    private TextView add_list_cancel;
    private EditText add_list_et;
    private TextView btnReload;
    private ContactsListSelectAdapter contactsListSelectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        title_tv.setText(getString(R.string.contacts_list_select_title));
        loadContacts();

    }

    /**
     * Called from onCreate and from btnReload. An empty result is treated as missing contact
     * permission, and the click handler and commit button are left unset.
     */
    private void loadContacts() {
        ArrayList<Map<String, String>> contacts = AddressListUtils.getContact(this);
        if(contacts.size() == 0) {
            btnReload.setVisibility(View.VISIBLE);
            showToast(getString(R.string.contact_no_permission));
        }else{
            btnReload.setVisibility(View.GONE);
            Log.i("onCreate:", "contacts.count:" + contacts.size());
            // btnReload is visible only after an empty load and hidden after a successful one, so
            // addAll here runs on an empty list and does not duplicate rows.
            mContacts_list.addAll(contacts);
            mStudent_list_db = StudentDao.searchStudent(this);
            // Each contact number is compared with every stored student's phone by exact string
            // equality. A match, such as contact "123" and student phone "123", marks the row "2".
            // contact_number must be non-null.
            for (int i = 0; i < mContacts_list.size(); i++) {
                for (int j = 0; j < mStudent_list_db.size(); j++) {
                    if (mContacts_list.get(i).get("contact_number").equals(mStudent_list_db.get(j).getPhone())) {
                        mContacts_list.get(i).put("ischecked", "2");
                    }
                }
            }
            // 独立副本，搜索时清空不影响完整列表
            mContacts_list_edit = new ArrayList<>(mContacts_list);
            // The copy holds the same map objects, so ischecked changes made through
            // mContacts_list_edit also land in mContacts_list and survive later searches.
            adapter = new ContactsListSelectAdapter(this, mContacts_list);
            address_list.setAdapter(adapter);
            address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes mContacts_list_edit. That list has the same order as the
                    // initial adapter before any search, and the filtered adapter wraps it after
                    // one. A "2" row does nothing; null or "0" becomes "1".
                    if (mContacts_list_edit.get(i).get("ischecked") != null && mContacts_list_edit.get(i).get("ischecked").equals("1")) {
                        ((ImageView) view.findViewById(R.id.contacts_checked_img)).setImageResource(R.drawable.checkout_nocolor);
                        mContacts_list_edit.get(i).put("ischecked", "0");
                    } else if (mContacts_list_edit.get(i).get("ischecked") != null && mContacts_list_edit.get(i).get("ischecked").equals("2")) {

                    } else {
                        ((ImageView) view.findViewById(R.id.contacts_checked_img)).setImageResource(R.drawable.checked);
                        mContacts_list_edit.get(i).put("ischecked", "1");
                    }
                }
            });
            // The commit button appears only after a successful load.
            initRightBtn();
        }

    }

    @Override
    public void init() {
        setChildContentView(R.layout.address_list_add);
        btnReload = (TextView) findViewById(R.id.reload);
        btnReload.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                loadContacts();
            }
        });
        address_list = (ListView) findViewById(R.id.address_list);
        address_list_add_layout = (RelativeLayout) findViewById(R.id.address_list_add_layout);
        address_list_add_layout.setFocusable(true);
        address_list_add_layout.setFocusableInTouchMode(true);
        // Focus goes to the container so the search box starts unfocused and the cancel text stays
        // hidden.
        address_list_add_layout.requestFocus();
        add_list_et = (EditText) findViewById(R.id.add_list_et);
        add_list_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    add_list_cancel.setVisibility(View.VISIBLE);
                } else {
                    add_list_cancel.setVisibility(View.GONE);
                }
            }
        });
        add_list_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //重置数据源
                mContacts_list_edit.clear();
                // The old adapter is notified right after the clear so it does not keep drawing
                // rows from the now-empty list.
                if (contactsListSelectAdapter != null) {
                    contactsListSelectAdapter.notifyDataSetChanged();
                }
                for (int j = 0; j < mContacts_list.size(); j++) {
                    // String.contains is case-sensitive, and an empty query matches every row, so
                    // clearing the box restores the full list. Each contact needs a non-null name,
                    // number and sortKey.
                    if (mContacts_list.get(j).get("contact_name").contains(charSequence) || mContacts_list.get(j).get("contact_number").contains(charSequence) || mContacts_list.get(j).get("sortKey").contains(charSequence)) {
                        mContacts_list_edit.add(mContacts_list.get(j));
                    }
                }
                // A fresh adapter over the filtered list is set on each keystroke.
                contactsListSelectAdapter = new ContactsListSelectAdapter(ContactsListSelectActivity.this, mContacts_list_edit);
                address_list.setAdapter(contactsListSelectAdapter);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Assigned after the focus listener is set; this works because that listener only runs on
        // later focus changes.
        add_list_cancel = (TextView) findViewById(R.id.add_list_cancel);
    }

    @Override
    public void refresh(Object... param) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd")
                .create();
        Log.i("student params=", param[1].toString());
        try {
            // Only request code 5, the commit POST, is handled; param[1] must be a JSON array of
            // students.
            switch (Integer.parseInt(param[0].toString())) {
                case 5:
                    Type listType = new TypeToken<List<Student>>() {
                    }.getType();
                    List<Student> ss = gson.fromJson(param[1].toString(),
                            listType);
                    JSONArray jsonArray = new JSONArray(param[1] + "");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Student student = new Student();
                        student.setStudentId(jsonObject.getLong("id"));
                        student.setName(jsonObject.getString("name"));
                        student.setPhone(jsonObject.getString("phone"));
                        // remark is optional, but id, name, phone and userId are required. A
                        // missing one jumps to the catch, leaving earlier students already saved
                        // and the screen open.
                        if (!jsonObject.isNull("remark")) {
                            student.setRemark(jsonObject.getString("remark"));
                        }
                        student.setUserId(jsonObject.getLong("userId"));
                        Log.i("studentId==========", "" + jsonObject.getLong("id"));
                        StudentDao.addStudent(student, this);
                    }
                    setResult(STUDENT_SELECT_OK);
                    // finish does not stop this method, so the "student.changed" broadcast still
                    // goes out afterwards.
                    finish();
                    Intent intent = new Intent(
                            "student.changed");
                    sendBroadcast(intent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initRightBtn() {
        mRightIcon.setVisibility(View.VISIBLE);
        mRightIcon.setText(getString(R.string.commit));
        mRightIcon.setBackgroundColor(getResources().getColor(R.color.no_color));
        mRightIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                RequestParams params = new RequestParams();
                List<Map<String, String>> student_list = new ArrayList<Map<String, String>>();
                Map<String, String> temp_map;
                // Only checked rows of the currently shown list are sent, so a checked contact
                // hidden by the search filter is left out.
                for (int i = 0; i < mContacts_list_edit.size(); i++) {
                    if (mContacts_list_edit.get(i).get("ischecked") != null && mContacts_list_edit.get(i).get("ischecked").equals("1")) {
                        temp_map = new HashMap<>();
                        temp_map.put("name", mContacts_list_edit.get(i).get("contact_name"));
                        temp_map.put("phone", mContacts_list_edit.get(i).get("contact_number"));
                        student_list.add(temp_map);
                    }
                }
                // The list goes as one form field holding a JSON array of name and phone objects;
                // request code 5 sends the reply to case 5 of refresh.
                params.put("students", new Gson().toJson(student_list));
                HttpHelper.doPostRequest(ContactsListSelectActivity.this, getString(R.string.request_url)
                                + "student/json",
                        params,
                        5,
                        ContactsListSelectActivity.this.getString(R.string.committing),
                        1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever ActivityCreateStudent returns, this screen finishes with STUDENT_SELECT_OK.
        setResult(STUDENT_SELECT_OK);
        finish();
    }

    /**
     * Opens manual student creation; its return lands in onActivityResult.
     */
    public void doClick(View view) {
        Intent intent = new Intent(this, ActivityCreateStudent.class);
        startActivityForResult(intent, STUDENT_SELECT_OK);
    }
}
