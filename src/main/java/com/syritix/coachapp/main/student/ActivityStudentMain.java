/*
 * Shows one student's profile: name or remark, avatar, age, weight and BMI. It first renders the
 * copy held locally by StudentDao, then requests fresh info from the server under code 114.
 * refresh merges the reply into the Student, saves it, and redraws through updateInfo, which
 * always re-reads the database. A "student.changed" broadcast triggers the same re-read; the
 * receiver is registered in init and unregistered in onDestroy. Taps are routed by view id to
 * sub-screens, and a QR scan result opens ActivityAddStudent for the scanned user id.
 */
package com.syritix.coachapp.main.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.HeadButton;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.entity.Friend;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.service.CoachApplication;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.utils.DateUtils;
import com.syritix.coachapp.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zxing.activity.CaptureActivity;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class ActivityStudentMain extends BasicActivity implements IActivity {

    /**
     * Local database key of the student, taken from the Student passed in the intent. Every reload
     * uses it.
     */
    private long studentId;

    /**
     * User id from the last server reply, or 0 when the reply has no user. It is passed to
     * ActivityAddStudent from the tip view.
     */
    private long userId;

    private int remainCount;

    private Student student;

    private int finishCount;

    private HeadButton pHeadImg;

    private TextView nameTv;

    private TextView sAgeTv, sWeightTv;

    private TextView sBmiTv;

    private TextView qrcodeTv;

    private LinearLayout studentMainLayout, qrcodeLayout;

    private Receiver receiver;

    private String lastDate;

    /**
     * Parses dates as "yyyy-MM-dd" when turning the reply's student and user objects into
     * entities.
     */
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.fragment_student_main);
        init();
        doRequestGetStudentInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void init() {
        super.init();

        pHeadImg = (HeadButton) findViewById(R.id.pHeadImg);
        nameTv = (TextView) findViewById(R.id.nameTv);
        gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd")
                .create();
        // The intent must carry a Student extra, and the database must hold a row for its id,
        // because the loaded student is dereferenced a few lines below.
        studentId = ((Student) getIntent().getSerializableExtra("student")).getStudentId();
        student = StudentDao.findStudentById(this, studentId);
        sWeightTv = (TextView)findViewById(R.id.sWeightTv);
        sAgeTv = (TextView)findViewById(R.id.sAgeTv);
        sBmiTv = (TextView)findViewById(R.id.sBmiTv);
        qrcodeTv = (TextView) findViewById(R.id.qrcodeTv);
        qrcodeLayout = (LinearLayout) findViewById(R.id.qrcodeLayout);
        // The QR scan entry is hidden when Friend.isStudent reports this student's user id as
        // already a student, and shown otherwise.
        if (Friend.isStudent(this, student.getUserId())) {
            qrcodeLayout.setVisibility(View.GONE);
        } else {
            qrcodeLayout.setVisibility(View.VISIBLE);
        }

        qrcodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //打开扫描界面
                Intent openCameraIntent = new Intent(ActivityStudentMain.this,CaptureActivity.class);
                startActivityForResult(openCameraIntent, REQUEST_QRCODE);
            }
        });

        showRightButtonWithImage(R.drawable.three_point);
        mRightIcon.setClickable(true);
        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toMore();
            }
        });

        // Other screens send "student.changed" after editing this student; the receiver reloads
        // and redraws.
        IntentFilter intentFilter = new IntentFilter("student.changed");
        receiver = new Receiver();
        registerReceiver(receiver, intentFilter);

        // Renders cached data at once, before the info request started in onCreate returns.
        updateInfo();
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        // The response is cast before the switch, so every code handled here must deliver a
        // JSONObject in param[1].
        JSONObject response = (JSONObject)param[1];
        switch (Integer.parseInt(param[0].toString())) {
            case 114:
                Log.i("student main", "" + param[1]);
                Type studentType = new TypeToken<Student>(){}.getType();
                Type userType = new TypeToken<User>(){}.getType();
               try {
                   // The entity's id is set from the student object's "id" key after parsing, not
                   // left to Gson.
                   student = gson.fromJson(response.getJSONObject("student").toString(), studentType);
                   student.setStudentId(response.getJSONObject("student").getLong("id"));
                   if (!response.isNull("user")) {
                       // Only the avatar is taken from the user object. A null "user" keeps the
                       // avatar already on the student.
                       User aUser = gson.fromJson(response.getJSONObject("user").toString(), userType);
                       student.setAvatar(aUser.getAvatar());
                   }
                   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                   // The birthday is parsed only when the reply has a non-null top-level
                   // "studentBirhday" key and the student object's value is not the text "null". A
                   // value that does not match "yyyy-MM-dd" throws and ends the whole update.
                   if (!response.isNull("student") && !response.isNull("studentBirhday")  && !"null".equals(response.getJSONObject("student").getString("studentBirhday"))) {
                       student.setBirthday(sdf.parse(response.getJSONObject("student").getString("studentBirhday")));
                   }
                   // Counts are overwritten only when present in "classSummary", so a missing
                   // count keeps whatever Gson produced for it.
                   if (!response.isNull("classSummary")) {
                       if (!response.getJSONObject("classSummary").isNull("remainCount")) {
                           student.setRemainCount(response.getJSONObject("classSummary").getLong("remainCount"));
                       }
                       if (!response.getJSONObject("classSummary").isNull("finishCount")) {
                           student.setFinishCount(response.getJSONObject("classSummary").getLong("finishCount"));
                       }
                   }
                   // Saving must come before updateInfo, because updateInfo reloads the student
                   // from the database instead of using this parsed object.
                   StudentDao.updateStudent(student, this);
                   if (!response.isNull("user")) {
                       userId = response.getJSONObject("user").getLong("id");
                   } else {
                       userId = 0;
                   }
                   updateInfo();
              } catch(Exception e) {
                  e.printStackTrace();
              }
                break;
        }
    }

    private void toMore() {
        Intent intent = new Intent(this, ActivityStudentDetailMore.class);
        intent.putExtra("student", student);
        startActivity(intent);
    }

    /**
     * Routes a tapped view by its id to the matching sub-screen; the student-related screens
     * receive studentId.
     */
    public void layoutClick(View v) {
        switch (v.getId()) {
            case R.id.tip:
                Intent intent = new Intent();
                intent.putExtra("userId", userId);
                intent.setClass(this, ActivityAddStudent.class);
                startActivity(intent);
                break;
            case R.id.photo_layout: //相册
                intent = new Intent(this, ActivityPhotoHistory.class);
                intent.putExtra("studentId", student.getStudentId());
                startActivity(intent);
                break;
            case R.id.detail_layout: //详细资料
            Log.i("1", "1111");
                intent = new Intent(this, ActivityStudentBasicInfo.class);
                intent.putExtra("studentId", student.getStudentId());
                startActivity(intent);
                break;
            case R.id.body_layout: //体征记录
                intent = new Intent(this, ActivityBodyRecord.class);
                intent.putExtra("studentId", student.getStudentId());
                startActivity(intent);
                break;
            case R.id.class_stat_layout: //上课统计
                intent = new Intent(this, ActivityClassStat.class);
                intent.putExtra("studentId", student.getStudentId());
                // Started for a result so onActivityResult can read the remainCount the statistics
                // screen sends back.
                startActivityForResult(intent, REQUEST_CLASS_STAT);
                break;
            case R.id.class_list_layout: //上课记录
                intent = new Intent(this, ActivityClassList.class);
                // The source extra is 0 for a student with a user id above 0 and 1 otherwise.
                // These are the StudentDetail and TagStudentDetail values of
                // ActivityStudentHistoryClass.SourceActvity.
                intent.putExtra("student", StudentDao.findStudentById(this, studentId));
                intent.putExtra("order", 0);
                Student s = StudentDao.findStudentById(this, studentId);
                if (s.getUserId() > 0) { //不是影子用户
                    intent.putExtra("source", 0);
                } else {
                    intent.putExtra("source", 1);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * Request code 114 routes the reply to the matching case in refresh.
     */
    private void doRequestGetStudentInfo() {
        String url = getString(R.string.request_url) + "student/infos/" + studentId;
        HttpHelper.doGetRequest(this, url, null, 114, getString(R.string.reading));
    }
    /**
     * Always re-reads the student from the database. A non-empty remark replaces the name in both
     * the header and the title. Each value is written only when known, so an unknown value leaves
     * the view's previous text in place.
     */
    private void updateInfo() {
        student = StudentDao.findStudentById(this, studentId);
        if (student.getRemark() == null || "".equals(student.getRemark())) {
            nameTv.setText(student.getName());
            title_tv.setText(student.getName());
        } else {
            nameTv.setText(student.getRemark());
            title_tv.setText(student.getRemark());
        }

        if (student.getAvatar() != null && !"".equals(student.getAvatar())) {
            ImageLoader.getInstance().displayImage(student.getAvatar(), pHeadImg, CoachApplication.options);
        }

        if (student.getStudentBirhday() != null) {
            // Age counts full years only. Born December 2000 and viewed in January 2021, it
            // shows 20.
            sAgeTv.setText("" + DateUtils.age(student.getStudentBirhday()));
        }
        // A weight of 0 means unknown. The current weight is preferred, and the stored weight is
        // the fallback; for example, 0 and 65.5 shows "65.5kg".
        if (0.0f != student.getCurrentlyWeight()) {
            sWeightTv.setText(student.getCurrentlyWeight() + "kg");
        } else if (0.0f != student.getWeight()) {
            sWeightTv.setText(student.getWeight() + "kg");
        }
        // BMI uses the stored weight, not the current weight, and is rounded to a whole number; it
        // is shown only when weight and height are both non-zero.
        if (student.getWeight() != 0.0f && student.getHeight() != 0.0f) {
            sBmiTv.setText(""+Math.round(Utils.bmi(student.getWeight(), student.getHeight())));
        }
    }

    /**
     * Request codes for startActivityForResult; the two must differ so onActivityResult can tell
     * the results apart.
     */
    private static int REQUEST_CLASS_STAT = 0;
    private static int REQUEST_QRCODE = 1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The statistics result is read whatever the result code, whenever data is returned.
        if (data != null && requestCode == REQUEST_CLASS_STAT) {
            remainCount = (int) data.getLongExtra("remainCount", 0);
        } else if (data != null && requestCode == REQUEST_QRCODE && resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String userIdAndName = bundle.getString("result");
                // The scan text is expected as "<userId>and…", so "123andName" gives 123. Text
                // without "and" or with a non-numeric prefix is ignored.
                int i = userIdAndName.indexOf("and");
                if (i < 0) {
                    return;
                }
                long userId;
                try {
                    userId = Long.parseLong(userIdAndName.substring(0, i));
                } catch (NumberFormatException e) {
                    return;
                }
                // The parsed id goes to the add-student screen, the same target the tip view uses.
                Intent intent = new Intent(this, ActivityAddStudent.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
    }

    /**
     * Reloads from the database on each "student.changed" broadcast; the intent's contents are not
     * read.
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            student = StudentDao.findStudentById(ActivityStudentMain.this, studentId);
            updateInfo();
        }
    }

}
