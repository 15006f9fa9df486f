/*
 * Confirms removing a friend coach: doClick sends a DELETE to friend/{userId}, and when refresh
 * gets the reply it shows a toast, reloads logs through DataManager and returns to MainActivity.
 */
package com.syritix.coachapp.main.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.main.MainActivity;
import com.syritix.coachapp.manager.DataManager;
import com.syritix.coachapp.service.HttpHelper;

public class ActivityCoachMainMore extends BasicActivity{
    long userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setChildContentView(R.layout.activity_coach_main_more);
        this.setTitle(this.getString(R.string.title_coach_main_more));
        userId = getIntent().getLongExtra("userId",0);
    }

    /**
     * Ignores which view was clicked; any call sends the delete request.
     */
    public void doClick(View v){
        doRequestDeleteFriend();
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        showToast(this.getString(R.string.delete_ok));
        DataManager.loadLogs(this);
        Intent intent = new Intent(this,MainActivity.class);
        // If MainActivity is already in the task, the activities above it are finished instead of
        // a second copy being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    private void doRequestDeleteFriend(){
        String url = this.getString(R.string.request_url) + "friend/" + userId;
        HttpHelper.doDeleteRequest(this,url,113,getString(R.string.deleting));
    }

}
