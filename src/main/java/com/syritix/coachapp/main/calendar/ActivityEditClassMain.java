/*
 * Shows one calendar entry, passed in as the "calendarModel" extra, and is the hub for editing it.
 * init fills the date and time fields and makes sure a local ClassComment row exists. onResume
 * redraws the motion list and the aerobic line each time another screen returns. Weight, finish
 * and delete go to the server through HttpHelper with task codes 8, 10 and 122, and refresh
 * applies each reply to the local database and the views. The note and the score come back through
 * onActivityResult and are saved only through ClassCommentDao.
 */
package com.syritix.coachapp.main.calendar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.calendar.EditClassActivity;
import com.syritix.coachapp.component.picker.WeightPicker;
import com.syritix.coachapp.db.dao.ClassCommentDao;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.ClassComment;
import com.syritix.coachapp.db.entity.ClassSettingMotion;
import com.syritix.coachapp.db.entity.ClassSettingSet;
import com.syritix.coachapp.db.entity.O2;
import com.syritix.coachapp.main.more.ActivityPhotoSelect;
import com.syritix.coachapp.main.student.ActivityRemark;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.utils.DateUtils;
import com.syritix.coachapp.wxapi.ActivityWxShare;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 课程详情: the day and time of one class, its plan, aerobic add-on, weight, daily note, photos
 * and score. The class is finished or deleted from here.
 */
public class ActivityEditClassMain extends BasicActivity implements IActivity {
    /** FragmentCalendar reads this result with the extra "calendar". */
    public static final int RESULT_EDIT = 1;
    /**
     * The entry on show. Its status becomes 2 once the finish request succeeds, and it is then
     * sent back both in the RESULT_EDIT result and in the "Calendar.Finish" broadcast.
     */
    private CalendarModel calendarModel;
    /**
     * The local feedback row for this entry, held for the life of the screen so that postComment
     * can send all of its fields together.
     */
    private ClassComment classComment;
    private TextView esDayTv, esWeekTv, esTimeBegin, esTimeEnd, o2Text, esWeightTv, esDailyTv, photoTv;
    private View esClassDoneBtn, esClassDoneTv;
    private LinearLayout esMotionLayout;
    private RatingBar esConfirmFinishRb;
    /**
     * The weight picked most recently. It runs ahead of classComment's weight until request 8
     * succeeds, and only then is it copied into the row.
     */
    private float weight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_edit_class_main);
        // The extra must be present, because setTitle reads the model straight away.
        calendarModel = (CalendarModel) getIntent().getSerializableExtra("calendarModel");
        setTitle(calendarModel.getTitle());
        init();
    }

    @Override
    public void init() {
        esDayTv = (TextView) findViewById(R.id.esDayTv);
        esWeekTv = (TextView) findViewById(R.id.esWeekTv);
        esTimeBegin = (TextView) findViewById(R.id.esTimeBegin);
        esTimeEnd = (TextView) findViewById(R.id.esTimeEnd);
        esMotionLayout = (LinearLayout) findViewById(R.id.esMotionLayout);
        o2Text = (TextView) findViewById(R.id.o2Text);
        esWeightTv = (TextView) findViewById(R.id.esWeightTv);
        esDailyTv = (TextView) findViewById(R.id.esDailyTv);
        photoTv = (TextView) findViewById(R.id.photoTv);
        esConfirmFinishRb = (RatingBar) findViewById(R.id.esConfirmFinishRb);
        esClassDoneBtn = findViewById(R.id.esClassDoneBtn);
        esClassDoneTv = findViewById(R.id.esClassDoneTv);

        // Both formats use the device's default time zone and locale.
        esDayTv.setText(new SimpleDateFormat("yyyy-MM-dd").format(calendarModel.getBeginTime()));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(calendarModel.getBeginTime());
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and DateUtils.stringOfWeek receives
        // that raw number.
        esWeekTv.setText(DateUtils.stringOfWeek(calendar.get(Calendar.DAY_OF_WEEK)));
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        esTimeBegin.setText(timeFormat.format(calendarModel.getBeginTime()));
        esTimeEnd.setText(timeFormat.format(calendarModel.getEndTime()));

        // The note, score and photo screens read the class's feedback row, so a new class gets an
        // empty one.
        classComment = ClassCommentDao.findClassCommentByCalendarId(this, calendarModel.getCalendarId());
        if (classComment == null) {
            classComment = new ClassComment();
            classComment.setCalendarId(calendarModel.getCalendarId());
            classComment.setComment("");
            classComment.setPhotos("");
            ClassCommentDao.addClassComment(this, classComment);
        }
        // showStatus runs once here and again after a finish reply. The share button appears only
        // for status 2.
        showComment();
        showStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The plan and the aerobic add-on are edited on screens opened from here.
        showMotions();
        showO2();
    }

    private void showMotions() {
        // Row 0 is the title row; one row per motion follows it.
        if (esMotionLayout.getChildCount() > 1) {
            // Removing from index 1 onward keeps the title row, so each onResume rebuilds the rows
            // without duplicates. For example, with 4 children the 3 motion rows are removed.
            esMotionLayout.removeViews(1, esMotionLayout.getChildCount() - 1);
        }
        List<ClassSettingMotion> motions = ClassSettingMotion.motionsByCalendarId(this, calendarModel.getCalendarId());
        // A null list leaves only the title row, and an empty list ends the same way because the
        // loop never runs.
        if (motions == null) {
            return;
        }
        for (final ClassSettingMotion motion : motions) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_look_class_part, null);
            // The label counts sets: three sets give "3组", and a null list counts as 0.
            List<ClassSettingSet> sets = ClassSettingSet.setsByMotion(this, motion);
            ((TextView) view.findViewById(R.id.itemPartName)).setText(motion.getName());
            ((TextView) view.findViewById(R.id.itemPartWeight)).setText((sets == null ? 0 : sets.size()) + "组");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // motion is declared final, so each row's listener captures its own motion.
                    Intent intent = new Intent(ActivityEditClassMain.this, ActivityMotionWeight.class);
                    intent.putExtra("name", motion.getName());
                    intent.putExtra("motionId", motion.getMotionId());
                    startActivity(intent);
                }
            });
            esMotionLayout.addView(view);
        }
    }

    private void showO2() {
        O2 o2 = O2.findO2(this, calendarModel.getCalendarId());
        // Only isOpen equal to 1 counts as on. A missing row or any other value shows the
        // switch-off text. The sport time is rounded to whole minutes, so 12.5 shows as 13.
        if (o2 != null && o2.getIsOpen() == 1) {
            o2Text.setText(getString(R.string.classO2) + "  " + o2.getO2TypeName() + " " + Math.round(o2.getSportTimes()) + "分钟");
        } else {
            o2Text.setText(getString(R.string.classO2) + "  " + getString(R.string.switch_off));
        }
    }

    private void showComment() {
        weight = classComment.getWeight();
        // A weight of 0 or less shows blank, so an unset weight does not read "0.0kg". Float
        // concatenation gives "65.5kg" for 65.5 and "70.0kg" for 70.
        esWeightTv.setText(weight > 0 ? weight + "kg" : "");
        esDailyTv.setText(classComment.getComment());
        String photos = classComment.getPhotos();
        // Photos are stored comma-joined, so "a.jpg,b.jpg" counts 2 and null or "" counts 0. split
        // drops trailing empty strings, so "a.jpg," counts 1.
        int count = photos == null || "".equals(photos) ? 0 : photos.split(",").length;
        photoTv.setText(getString(R.string.photo) + "  " + count);
        esConfirmFinishRb.setRating(classComment.getMotionScore());
    }

    private void showStatus() {
        // Status 2 means finished, the value refresh sets after request 10 succeeds.
        if (calendarModel.getStatus() == 2) {
            esClassDoneBtn.setVisibility(View.GONE);
            esClassDoneTv.setVisibility(View.VISIBLE);
            // A finished class can be shared as a summary
            showRightButtonWithText(getString(R.string.share));
            // The right button is set up only in this branch. An unfinished class gets no right
            // button from this method.
            setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityEditClassMain.this, ActivityWxShare.class);
                    intent.putExtra("calendarId", calendarModel.getCalendarId());
                    startActivity(intent);
                }
            });
        } else {
            esClassDoneBtn.setVisibility(View.VISIBLE);
            esClassDoneTv.setVisibility(View.GONE);
        }
    }

    public void doClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.esMotionTitleLayout:
                intent.setClass(this, EditClassActivity.class);
                intent.putExtra("calendarModel", calendarModel);
                startActivity(intent);
                break;
            case R.id.o2Icon:
            case R.id.o2Text:
                intent.setClass(this, ActivityO2.class);
                intent.putExtra("calendarModel", calendarModel);
                startActivity(intent);
                break;
            case R.id.esWeightLayout:
                // The picker starts at the stored weight, or at 60 when none is set.
                WeightPicker picker = new WeightPicker(this, weight > 0 ? weight : 60);
                picker.setListener(new WeightPicker.WeightPickerListener() {
                    @Override
                    public void valueChanged(WeightPicker picker, float w) {
                        // Only the field changes here. classComment takes the value in refresh
                        // case 8, and any showComment before then reloads the field from
                        // classComment, dropping the pick.
                        weight = w;
                        postComment();
                    }
                });
                picker.show(findViewById(R.id.home_layout));
                break;
            case R.id.photoTv:
            case R.id.photoEditIv:
                intent.setClass(this, ActivityPhotoSelect.class);
                intent.putExtra("calendarId", calendarModel.getCalendarId());
                startActivity(intent);
                break;
            case R.id.riZhiLayout:
                intent.setClass(this, ActivityRemark.class);
                intent.putExtra("calendarId", calendarModel.getCalendarId());
                // The same constant serves as request code and expected result code, and
                // onActivityResult branches on the result code.
                startActivityForResult(intent, ActivityRemark.RESULT_DAILY);
                break;
            case R.id.esConfirmLayout:
                intent.setClass(this, ActivitySetScore.class);
                intent.putExtra("calendarId", calendarModel.getCalendarId());
                startActivityForResult(intent, ActivitySetScore.RESULT_SCORE);
                break;
            case R.id.esClassDoneBtn:
                RequestParams params = new RequestParams();
                params.put("calendarId", calendarModel.getCalendarId());
                // Task code 10 is handled in refresh, which marks the class finished.
                HttpHelper.doPostRequest(this, getString(R.string.request_url) + "calendar/class/finish", params,
                        10, getString(R.string.classFinishLoad));
                break;
            case R.id.esClassDeleteBtn:
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.dialog_tip))
                        .setMessage(getString(R.string.message_delete_class))
                        .setPositiveButton(getString(R.string.btn_delete_class), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Task code 122 is handled in refresh, which removes the local
                                // entry.
                                HttpHelper.doDeleteRequest(ActivityEditClassMain.this,
                                        getString(R.string.request_url) + "calendar/" + calendarModel.getCalendarId(),
                                        122, getString(R.string.deleting));
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show();
                break;
        }
    }

    /**
     * 保存体重: the feedback row is posted whole, as ActivitySetScore does.
     */
    private void postComment() {
        RequestParams params = new RequestParams();
        params.put("comment", classComment.getComment());
        params.put("photos", classComment.getPhotos());
        // The scores are floats in ClassComment but are sent as int, so 3.5 stars goes as 3
        // because the cast truncates.
        params.put("spriteScore", (int) classComment.getSpriteScore());
        params.put("motionScore", (int) classComment.getMotionScore());
        // This sends the newly picked weight, not the one stored in classComment.
        params.put("weight", weight);
        params.put("calendarId", calendarModel.getCalendarId());
        HttpHelper.doPostRequest(this, getString(R.string.request_url) + "calendar/class/comment", params,
                8, getString(R.string.dailyLoad));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen closed without setResult returns null data, and then nothing changes.
        if (data == null) {
            return;
        }
        // The branch depends on the child returning RESULT_DAILY or RESULT_SCORE as its result
        // code. Any other code returns without saving.
        if (resultCode == ActivityRemark.RESULT_DAILY) {
            classComment.setComment(data.getStringExtra("daily"));
        } else if (resultCode == ActivitySetScore.RESULT_SCORE) {
            classComment.setSpriteScore(data.getFloatExtra("spriteScore", 0));
            classComment.setMotionScore(data.getFloatExtra("motionScore", 0));
        } else {
            return;
        }
        // The row is written through ClassCommentDao and redrawn. No request is sent from this
        // method.
        ClassCommentDao.updateClassComment(this, classComment);
        showComment();
    }

    @Override
    public void refresh(Object... param) {
        try {
            // param[0] is the task code and param[1] the body. The body is parsed before the
            // switch, so for 122 a reply that is not JSON throws before the local delete runs.
            JSONObject json = new JSONObject(param[1].toString());
            switch (Integer.parseInt(param[0].toString())) {
                case 8:
                    // When success is false, nothing changes and no message is shown.
                    if (json.getBoolean("success")) {
                        classComment.setWeight(weight);
                        ClassCommentDao.updateClassComment(this, classComment);
                        showComment();
                    }
                    break;
                case 10:
                    if (json.getBoolean("success")) {
                        // The local status is saved first, then other screens are told by
                        // broadcast and by the result. showStatus then swaps the done button for
                        // the done label and the share button.
                        calendarModel.setStatus(2);
                        CalendarModel.updateCalendar(this, calendarModel);
                        Intent intent = new Intent("Calendar.Finish");
                        intent.putExtra("calendar", calendarModel);
                        sendBroadcast(intent);
                        Intent data = new Intent();
                        data.putExtra("calendar", calendarModel);
                        // setResult only records the result. The caller receives it when this
                        // screen finishes.
                        setResult(RESULT_EDIT, data);
                        showStatus();
                        showToast(getString(R.string.classAlreadyDone));
                    }
                    break;
                case 122:
                    // The local row is removed, "Calendar.change" tells listeners to reload, and
                    // the screen closes.
                    CalendarModel.deleteCalendar(this, calendarModel.getCalendarId());
                    sendBroadcast(new Intent("Calendar.change"));
                    showToast(getString(R.string.delete_ok));
                    finish();
                    break;
            }
        } catch (Exception e) {
            // Errors are only printed, and the screen stays as it was.
            e.printStackTrace();
        }
    }
}
