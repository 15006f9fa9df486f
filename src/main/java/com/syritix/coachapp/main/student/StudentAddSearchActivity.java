/*
 * Hub screen for adding students, with a badge that shows BadgeManager's count. Each tappable view
 * goes through student_add, which opens one of six screens according to the view id. The badge is
 * set once in init and set again whenever a "badge.changed" broadcast arrives. The receiver that
 * handles it is registered in onCreate and unregistered in onDestroy, so the badge only updates
 * while the activity exists.
 */
package com.syritix.coachapp.main.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.manager.BadgeManager;

public class StudentAddSearchActivity extends BasicActivity implements
        IActivity {
    /**
     * Shown only while BadgeManager reports a positive count.
     */
    TextView badgeCount;
    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
     */
    Receiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the receiver is registered, so badgeCount already exists when the first
        // broadcast calls setBadge.
        init();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("badge.changed");
        this.receiver = new Receiver();
        registerReceiver(this.receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; Android reports a leaked receiver if an
        // activity is destroyed while still registered.
        unregisterReceiver(this.receiver);
    }

    @Override
    public void init() {
        setChildContentView(R.layout.student_add_search);
        title_tv.setText(getString(R.string.student_search_title));
        badgeCount = (TextView) findViewById(R.id.badge_count);
        setBadge();
    }

    private void setBadge() {
        // A count of 3 shows "3"; zero or a negative count hides the badge.
        if (BadgeManager.getCount(this) > 0) {
            badgeCount.setVisibility(View.VISIBLE);
            badgeCount.setText("" + BadgeManager.getCount(this));
        } else {
            badgeCount.setVisibility(View.GONE);

        }
    }

    @Override
    public void refresh(Object... param) {

    }

    /**
     * Chooses a destination by the clicked view's id; an id not listed here does nothing.
     */
    public void student_add(View v) {

        switch (v.getId()) {
            case R.id.notice_layout:
                goRequestList();
                break;
            case R.id.address_list_layout:
                go_student_list();
                break;
            case R.id.phone_add_layout:
                goHowBind();
                break;
            case R.id.search:
                goSearch();
                break;
            case R.id.address_list:
                go_address_list();
                break;
            case R.id.tip:
                goTip();
                break;
        }
    }

    private void goTip() {
        Intent intent = new Intent(this, ActivityAddTagStudentTip.class);
        startActivity(intent);
    }

    private void goSearch() {
        Intent intent = new Intent(this, ActivitySearchFriend.class);
        startActivity(intent);
    }

    private void goRequestList() {
        Intent intent = new Intent(this, ActivityRequestList.class);
        startActivity(intent);
    }

    private void go_address_list() {
        Intent intent = new Intent(this, AddressListAddActivity.class);
        startActivity(intent);

    }

    private void go_student_list() {
        Intent intent = new Intent(this, ActivityCreateStudent.class);
        startActivityForResult(intent, 0);
    }

    private void goHowBind() {
        Intent intent = new Intent(this, HowBindActivity.class);
        startActivityForResult(intent, 0);
    }

    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            setBadge();
        }

    }

}
