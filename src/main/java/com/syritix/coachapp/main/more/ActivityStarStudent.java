/*
 * Shows one student passed in the "student" extra, then fills two panels from two GET requests:
 * the latest class with this coach and the student's latest photos. Both replies come back through
 * refresh, which tells them apart by the task code in param[0]. Photo URLs collect in photoList,
 * which the photo panel hands to the big-photo viewer as JSON. The class panel opens the student's
 * recent classes by id.
 */
package com.syritix.coachapp.main.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.service.CoachApplication;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.service.TaskPath;
import com.syritix.coachapp.utils.ContentSize;
import com.syritix.coachapp.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A star student: avatar, name and age, the latest class with the coach (tap: ActivityRecentlyClass)
 * and the latest class photos (tap: ActivityCoachBigPhoto).
 */
public class ActivityStarStudent extends BasicActivity {
    private Student student;
    private TextView assRecentlyClassTv, assRecentlyClassTimeTv;
    private LinearLayout assRecentlyPhotoLayout;
    /**
     * Filled only by the photo reply; while it is empty, taps on the photo panel do nothing.
     */
    private List<String> photoList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_star_student);
        setTitle(getString(R.string.starStudent));
        student = (Student) getIntent().getSerializableExtra("student");

        ImageLoader.getInstance().displayImage(student.getAvatar(), (ImageView) findViewById(R.id.assHeadImg),
                CoachApplication.options);
        ((TextView) findViewById(R.id.assNameTv)).setText(student.getName());
        // Age is written only when a birthday exists; otherwise the view keeps its text from the
        // layout.
        if (student.getStudentBirhday() != null) {
            ((TextView) findViewById(R.id.assAgeTv)).setText(DateUtils.age(student.getStudentBirhday()) + "岁");
        }
        assRecentlyClassTv = (TextView) findViewById(R.id.assRecentlyClassTv);
        assRecentlyClassTimeTv = (TextView) findViewById(R.id.assRecentlyClassTimeTv);
        assRecentlyPhotoLayout = (LinearLayout) findViewById(R.id.assRecentlyPhotoLayout);

        findViewById(R.id.assRecentlyClassLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityStarStudent.this, ActivityRecentlyClass.class);
                intent.putExtra("studentId", student.getStudentId());
                startActivity(intent);
            }
        });
        findViewById(R.id.assRecentlyPhotoClickLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the tap when the photo reply has not arrived yet or brought no photos.
                if (!photoList.isEmpty()) {
                    Intent intent = new Intent(ActivityStarStudent.this, ActivityCoachBigPhoto.class);
                    // The list travels as a JSON string, and the viewer opens at the first photo.
                    intent.putExtra("pathList", new Gson().toJson(photoList));
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
            }
        });

        String url = getString(R.string.request_url);
        // Sent with task code 26; refresh then reads only the first element of the returned array
        // for the class panel.
        HttpHelper.doGetRequest(this, url + "user/" + student.getStudentId() + "/calendar/coach/"
                + UserDao.findUser(this).getUserId() + "/0/1", new RequestParams(), 26, getString(R.string.starStudentLoad));
        // Sent with task code 42 and an empty loading text; refresh treats any code other than 26
        // as this photo reply.
        HttpHelper.doGetRequest(this, url + TaskPath.GET_LABEL_STUDENT_PHOTO_INFO_PATH + student.getStudentId(), new RequestParams(), 42, "");
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        try {
            JSONArray array = new JSONArray(param[1].toString());
            // An empty array from either request leaves its panel untouched.
            if (array.length() == 0) {
                return;
            }
            if (Integer.parseInt(param[0].toString()) == 26) {
                JSONObject calendar = array.getJSONObject(0).getJSONObject("calendar");
                assRecentlyClassTv.setText(calendar.getString("title"));
                // Only the first 16 characters of beginTime are shown.
                assRecentlyClassTimeTv.setText(calendar.getString("beginTime").substring(0, 16));
            } else {
                JSONArray photos = array.getJSONObject(0).getJSONArray("photos");
                // Each thumbnail is a square a fifth of the width ContentSize reports, e.g. 1080
                // wide gives 216 by 216 pixels; integer division drops any remainder.
                int size = ContentSize.getContentSizeWidth(this) / 5;
                for (int i = 0; i < photos.length(); i++) {
                    // Photos are appended, so a second photo reply would add to both the list and
                    // the row instead of replacing them.
                    photoList.add(photos.getString(i));
                    ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.getInstance().displayImage(photos.getString(i), imageView, CoachApplication.options);
                    assRecentlyPhotoLayout.addView(imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
