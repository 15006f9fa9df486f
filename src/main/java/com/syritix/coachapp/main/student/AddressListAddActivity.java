/*
 * Reads the device contacts, posts their phone numbers to the server, and splits the contacts into
 * three lists from the reply: friends, matched numbers that are not friends, and numbers with no
 * match. onCreate runs init and then loadContacts, which fills mContactsList and sends the check
 * request. The reply comes back through refresh, which parses it into ContactCheckResult objects,
 * sorts the contacts in initListTitle and hands the three lists to AddressListAdapter. Tapping one
 * of the first contactsListApp.size() rows looks up that contact's result by phone and opens
 * ActivityAddFriend with its userId.
 */
package com.syritix.coachapp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.main.student.adapter.AddressListAdapter;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.utils.AddressListUtils;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AddressListAddActivity extends BasicActivity implements IActivity {
    /**
     * Every contact read from the device, each a map whose "contact_number" entry is the phone
     * used for matching; init replaces this list and the three below before any use.
     */
    private List<Map<String, String>> mContactsList = new ArrayList<Map<String, String>>();
    private ListView addressListView;
    private TextView btn_create_student;
    private AddressListAdapter adapter;
    private List<Map<String, String>> contactsListApp = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> contactsListNoapp = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> mContactsListFriend = new ArrayList<Map<String, String>>();
    /**
     * Null until refresh parses a reply. The click listener only looks results up once
     * contactsListApp is non-empty, which happens only after refresh.
     */
    private List<ContactCheckResult> contactCheckResults;
    /**
     * Shown only when no contacts could be read, so the user can retry loadContacts.
     */
    TextView btnReload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        loadContacts();

    }

    private void loadContacts() {
        ArrayList<Map<String, String>> contacts = AddressListUtils.getContact(this);
        // An empty contact list is treated as missing permission: a toast and the reload button
        // appear, and no request is sent.
        if (contacts.size() <= 0) {
            btnReload.setVisibility(View.VISIBLE);
            showToast(getString(R.string.contact_no_permission));
        } else {
            btnReload.setVisibility(View.GONE);
            mContactsList.addAll(contacts);
            doRequestCheckContacts();
        }

    }

    @Override
    public void init() {
        // The layout must be set before any findViewById call below, or they return null.
        setChildContentView(R.layout.address_list_add);
        btnReload = (TextView) findViewById(R.id.reload);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContacts();
            }
        });
        contactsListApp = new ArrayList<Map<String, String>>();
        mContactsList = new ArrayList<Map<String, String>>();
        contactsListNoapp = new ArrayList<Map<String, String>>();
        mContactsListFriend = new ArrayList<Map<String, String>>();
        btn_create_student = (TextView) findViewById(R.id.btn_create_student);
        btn_create_student.setVisibility(View.GONE);
        title_tv.setText(getString(R.string.address_list));

        addressListView = (ListView) findViewById(R.id.address_list);
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first contactsListApp.size() positions react; with 3 matched non-friend
                // contacts, positions 0 to 2 open the add-friend screen and later rows do nothing.
                if(contactsListApp.size()>0 && position < contactsListApp.size()){
                    Log.i("OnItemClick", "ToAddFriend");
                    Map map = (Map<String, String>)parent.getItemAtPosition(position);
                    // Matches by phone string; if no result has that phone the lookup returns null
                    // and the tap is ignored.
                    ContactCheckResult contactCheckResult = contactCheckResultByPhone((String)map.get("contact_number"));
                    if(contactCheckResult != null){
                        Intent intent = new Intent();
                        intent.putExtra("userId",contactCheckResult.getUserId());
                        intent.setClass(AddressListAddActivity.this , ActivityAddFriend.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void refresh(Object... param) {

        // param[1] carries the JSON array of check results; param[0] is not read here.
        JSONArray jsonArrays = (JSONArray) param[1];
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<ContactCheckResult>>() {}.getType();
        // Gson fills ContactCheckResult by field name, so the reply's keys must be phone, userId
        // and friend.
        contactCheckResults = gson.fromJson(jsonArrays.toString(), listType);
        // The lists must be sorted before the adapter is built from them.
        initListTitle();

        adapter = new AddressListAdapter(this, contactsListApp, contactsListNoapp, mContactsListFriend);
        addressListView.setAdapter(adapter);
    }

    private void initListTitle() {
        // Every contact starts in the unmatched list and is moved out on a match. Example:
        // contacts A, B, C with results A (friend) and B (not friend) give friends [A], matched
        // [B], unmatched [C]. If two results share a phone, the contact is added twice and the
        // second remove does nothing.
        contactsListNoapp.addAll(mContactsList);
        for (Map<String, String> contact : mContactsList) {
            for (ContactCheckResult contactCheckResult : contactCheckResults) {
                if (contactCheckResult.getPhone().equals(contact.get("contact_number"))){
                    if (contactCheckResult.isFriend() == true)
                        mContactsListFriend.add(contact);
                    else
                        contactsListApp.add(contact);

                    contactsListNoapp.remove(contact);

                }
            }

        }
    }

    private void doRequestCheckContacts() {
        // Request code 104 tags the reply, and the string is the progress message shown while it
        // loads.
        String url = getString(R.string.request_url) + "friend/contacts/check/json";
        Gson gson = new Gson();
        // The numbers go to the server as a JSON array string in the single form field "phones".
        String phoneJson = gson.toJson(phones());
        RequestParams requestParams = new RequestParams();
        requestParams.put("phones", phoneJson);
        HttpHelper.doPostRequest(this, url, requestParams, 104, "读取中...");
    }

    private List<String> phones() {
        List<String> phones = new ArrayList<>();
        for (Map<String, String> contact : mContactsList) {
            // A contact without a number adds null, which Gson writes as JSON null.
            phones.add(contact.get("contact_number"));
        }
        return phones;
    }

    /**
     * Gson-filled holder for one entry of the check reply: the phone it matched, the user id
     * behind it and whether that user is already a friend.
     */
    private class ContactCheckResult {
        private String phone;
        private long userId;
        private boolean friend;

        public boolean isFriend() {
            return friend;
        }

        public void setFriend(boolean friend) {
            this.friend = friend;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }
    /**
     * Linear scan that returns the first result whose phone equals the argument, or null if none
     * does.
     */
    private ContactCheckResult contactCheckResultByPhone(String phone){
        for (ContactCheckResult contactCheckResult : contactCheckResults) {
            if (contactCheckResult.getPhone().equals(phone))
                return contactCheckResult;
        }
        return null;
    }
}
