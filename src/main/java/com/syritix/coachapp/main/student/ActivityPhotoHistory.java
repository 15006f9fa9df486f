/*
 * Loads a person's photos, by student id or by user id depending on "type", and shows them in a
 * list through AdapterPhotoHistory. A broadcast receiver, registered in onCreate and removed in
 * onDestroy, repeats the same request whenever a student photo delete is announced. Each reply
 * replaces the list's adapter with a new one.
 */
package com.syritix.coachapp.main.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IntentConstants;
import com.syritix.coachapp.db.entity.Photo;
import com.syritix.coachapp.main.student.adapter.AdapterPhotoHistory;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.service.Task;
import com.syritix.coachapp.service.TaskPath;

import java.util.List;

/**
 * A student's photos by day, newest first. "type" false means "studentId" is a user id (a
 * friend's photos). Reloads when ActivityPhotoSwitch deletes a photo.
 */
public class ActivityPhotoHistory extends BasicActivity {

    private ListView phLv;
    private long studentId;
    /**
     * True by default; false switches the request to the user-photo path and task.
     */
    private boolean type;
    private Receiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_photo_history);
        setTitle(getString(R.string.photo_history));
        phLv = (ListView) findViewById(R.id.phLv);
        // A missing extra gives id 0, which is still sent in the request path.
        studentId = getIntent().getLongExtra("studentId", 0);
        type = getIntent().getBooleanExtra("type", true);
        receiver = new Receiver();
        registerReceiver(receiver, new IntentFilter(IntentConstants.StudentPhotoDel));
        doRequestGetPhotos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, so the receiver does not
        // outlive the screen.
        unregisterReceiver(receiver);
    }

    private void doRequestGetPhotos() {
        // Both branches end in refresh; the task codes differ, but refresh parses both replies the
        // same way.
        if (type) {
            HttpHelper.doGetRequest(this, getString(R.string.request_url)
                            + TaskPath.GET_LABEL_STUDENT_PHOTO_INFO_PATH + studentId, null,
                    Task.GET_LABEL_STUDENT_PHOTO_INFO, getString(R.string.reading));
        } else {
            HttpHelper.doGetRequest(this, getString(R.string.request_url)
                            + TaskPath.GET_USER_PHOTO_INFO_PATH + studentId, null,
                    Task.GET_USER_PHOTO_INFO, getString(R.string.reading));
        }
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        // param[1] is parsed by Gson as a JSON array of Photo objects.
        List<Photo> photos = new Gson().fromJson(param[1].toString(),
                new TypeToken<List<Photo>>() {
                }.getType());
        // A new adapter is set each time, so a reload after a delete shows the fresh list.
        phLv.setAdapter(new AdapterPhotoHistory(this, photos));
    }

    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            doRequestGetPhotos();
        }
    }
}
