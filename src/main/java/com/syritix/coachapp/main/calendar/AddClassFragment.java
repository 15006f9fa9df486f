/*
 * Builds and submits one calendar entry of one of three kinds: a class with a chosen student (tab
 * 0), a class for the signed-in user (tab 1), or a personal note with a title and content (tab 2).
 * init parses the "calendar_date" extra from the host activity's intent into the date and time
 * fields and wires every click, and initStudentList then fills a student list that slides in and
 * out over the form. The host activity calls onTabChange, which sets tab_index and shows the
 * matching inputs. The date dialog and the time picker both write the shared year, month, day and
 * begin/end hour and minute fields. On submit these fields become the begin and end times, and the
 * request is sent through HttpHelper: updateClass when a "calendarModel" extra is present,
 * otherwise addClass.
 */
package com.syritix.coachapp.main.calendar;

import android.animation.TimeInterpolator;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syritix.coachapp.R;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.component.picker.ClassTimePicker;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.main.calendar.adapter.StudentAdapter;
import com.syritix.coachapp.main.student.ActivityCreateStudent;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for every tappable view wired in init and as the tab listener, so
 * date, time and student choices survive a tab switch and are read by whichever tab submits.
 */
public class AddClassFragment extends Fragment implements View.OnClickListener,CalendarClassAddMainActivity.ClassTabChangeLintener {

    private final Rect mTmpRect = new Rect();
    private int mHalfHeight;
    private TimeInterpolator ANIMATION_INTERPOLATOR = new DecelerateInterpolator();
    private int ANIMATION_DURATION = 3500;

    private RelativeLayout add_class_fragment_layout;
    private ScrollView add_student_layout;
    private ListView acf_student_lv;
    private TextView tab1_add_student_tv;
    private TextView tab1_top_tv;
    private TextView tab2_top_tv;
    private EditText tab3_top_et;
    private Button acf_add_student_btn;

    private TextView acf_date_tv;
    private TextView acf_begin_time_tv;
    private TextView acf_end_time_tv;
    private LinearLayout add_class_layout_3;
    private EditText tab3_remark_et;

    private Button acf_commit_btn;

    /**
     * Reassigned by initStudentList, which builds the adapter over this same list, so a row
     * position from onItemClick indexes the Student that row shows.
     */
    private List<Student> student_list = new ArrayList<>();
    private StudentAdapter studentAdapter;

    /**
     * Records whether the student panel is slid in; each caller of move_in or move_out updates it
     * so that the next toggle picks the opposite slide.
     */
    private boolean student_list_isshow = false;
    private boolean date_pick_isshow = false;
    private LinearLayout date_pick_layout;


    /**
     * month is zero-based, as returned by Calendar.MONTH, so it goes unchanged into
     * DatePickerDialog and Calendar.set and gets 1 added only for display.
     */
    private int year;
    private int month;
    private int day;
    private int begin_hour;
    private int begin_minute;
    private int end_hour;
    private int end_minute;

    /**
     * Staging values written by the time picker callback and copied to the begin/end fields only
     * when the dialog's OK is pressed.
     */
    private int temp_begin_hour;
    private int temp_begin_minute;
    private int temp_end_hour;
    private int temp_end_minute;
    /**
     * Set in onClick just before showTimePick; both the picker callback and the OK handler read it
     * to know which times to change.
     */
    private int time_choose_type = 0; // 0 开始时间 1 结束时间
    /**
     * Stays 0 until onTabChange runs; 0 means student class, 1 the user's own class, 2 a personal
     * note, and it decides which checks and parameters addClass and updateClass use.
     */
    private int tab_index;

    /**
     * Holds the inflated layout; init finds every widget through it, so init must run after the
     * inflate in onCreateView.
     */
    private View view = null;
    private BottomDialog dialog;
    /**
     * Null until a row in the student list is tapped; on tab 0 both submit methods stop with a
     * toast while it is null.
     */
    private Student student;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.add_class_fragment, container);
        // init must come first because initStudentList uses acf_student_lv, which init looks up.
        init();
        initStudentList();
        return view;
    }

    public void init() {
        // Expected in the form "yyyy-MM-dd HH-mm-ss", with dashes in the time part, to match the
        // parser below.
        String date_str = getActivity().getIntent().getStringExtra("calendar_date");
        Log.i("date_str", date_str);
        add_class_fragment_layout = (RelativeLayout) view.findViewById(R.id.add_class_fragment_layout);

        add_student_layout = (ScrollView) view.findViewById(R.id.add_student_layout);
        acf_student_lv = (ListView) view.findViewById(R.id.acf_student_lv);
        // A row tap shows the student's remark when it is non-empty and not the text "null",
        // otherwise the name, remembers that student for submission and slides the panel away.
        acf_student_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(student_list.get(i).getRemark()!=null&&!"".equals(student_list.get(i).getRemark())&&!"null"
                        .equals(student_list.get(i).getRemark()))
                tab1_add_student_tv.setText(student_list.get(i).getRemark());
                else
                tab1_add_student_tv.setText(student_list.get(i).getName());
                student=student_list.get(i);
                move_out();
                student_list_isshow = false;
            }
        });
        // The panel starts out shown; the flag is set true at the end of init to match.
        move_in();
        tab1_add_student_tv = (TextView) view.findViewById(R.id.tab1_add_student_tv);
        tab1_top_tv = (TextView) view.findViewById(R.id.tab1_top_tv);

        acf_date_tv = (TextView) view.findViewById(R.id.acf_date_tv);

        acf_begin_time_tv = (TextView) view.findViewById(R.id.acf_begin_time_tv);
        acf_end_time_tv = (TextView) view.findViewById(R.id.acf_end_time_tv);

        tab2_top_tv = (TextView) view.findViewById(R.id.tab2_top_tv);
        tab3_top_et = (EditText) view.findViewById(R.id.tab3_top_et);

        add_class_layout_3 = (LinearLayout) view.findViewById(R.id.add_class_layout_3);
        tab3_remark_et = (EditText) view.findViewById(R.id.tab3_remark_et);
        //修改课程
        CalendarModel calendarModel = (CalendarModel) getActivity().getIntent().getSerializableExtra("calendarModel");
        if (calendarModel != null) {
            // Edit mode pre-fills the title and content; the date and start time still come from
            // "calendar_date", the end from the entry.
            tab3_top_et.setText(calendarModel.getTitle());
            tab3_remark_et.setText(calendarModel.getContent());

        }

        // If parsing fails, the catch only prints the trace, so the date and time fields keep
        // their earlier values (zero on first creation) and are still displayed below.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
            Calendar c = Calendar.getInstance();
            Date date = sdf.parse(date_str);
            c.setTime(date);

            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);

            begin_hour = c.get(Calendar.HOUR_OF_DAY);
            begin_minute = c.get(Calendar.MINUTE);

            // Rounds the start down to the half hour, e.g. 14:47 becomes 14:30 and 14:12 becomes
            // 14:00.
            begin_minute = begin_minute < 30 ? 0 : 30;
            Log.i("begin_hour", "" + begin_hour);
            // Edit mode takes the end from the entry's end time. Otherwise the end is one hour
            // later with the same minute (14:30 gives 15:30), except in hour 23, where it is held
            // at 23:30 so it stays on the same day; a begin of 23:30 then equals the end, which
            // addClass rejects.
            if (calendarModel != null) {
                c.setTime(calendarModel.getEndTime());
                end_hour = c.get(Calendar.HOUR_OF_DAY);
                end_minute = c.get(Calendar.MINUTE);
            } else if (begin_hour < 23) {
                end_hour = begin_hour + 1;
                end_minute = begin_minute;
            } else {
                end_hour = begin_hour;
                end_minute = 30;
            }
            Log.i("end_minute", "" + end_minute);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // month + 1 is added as numbers before the string joins, so month 2 and day 5 show as
        // "3月5日".
        acf_date_tv.setText(month + 1 + "月" + day +
                "日");
        // Only minutes are zero-padded, so 9 and 5 show as "9:05".
        acf_begin_time_tv.setText(begin_hour + ":" + (begin_minute < 10 ? ("0" + begin_minute) : begin_minute));
        acf_end_time_tv.setText(end_hour + ":" + (end_minute < 10 ? ("0" + end_minute) : end_minute));
        tab1_add_student_tv.setOnClickListener(this);
        acf_date_tv.setOnClickListener(this);

        acf_begin_time_tv.setOnClickListener(this);
        acf_end_time_tv.setOnClickListener(this);


        acf_commit_btn = (Button) view.findViewById(R.id.acf_commit_btn);
        acf_commit_btn.setOnClickListener(this);
        acf_add_student_btn = (Button) view.findViewById(R.id.acf_add_student_btn);
        acf_add_student_btn.setOnClickListener(this);
        student_list_isshow = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab1_add_student_tv: {
                // Toggles the student panel: slide in if hidden, otherwise slide out.
                if (!student_list_isshow) {
                    move_in();
                    student_list_isshow = true;
                    return;
                }
                move_out();
                student_list_isshow = false;
                break;


            }
            case R.id.acf_date_tv: {
                // Opens on the currently chosen date; the picked date arrives in Datelistener.
                DatePickerDialog dpd = new DatePickerDialog(getActivity(), Datelistener, year, month,
                        day);
                dpd.show();
                break;

            }


            case R.id.acf_begin_time_tv: {
                time_choose_type = 0;
                showTimePick(begin_hour, begin_minute);
                break;

            }
            case R.id.acf_end_time_tv: {
                time_choose_type = 1;
                showTimePick(end_hour, end_minute);
                break;

            }

            case R.id.acf_commit_btn: {
                // Checks the same intent extra that init used for pre-filling, so the edit or add
                // choice cannot differ between display and submit.
                if (getActivity().getIntent().getSerializableExtra("calendarModel") != null)
                    updateClass();
                else
                    addClass();
                break;

            }
            case R.id.acf_add_student_btn: {

                Intent intent = new Intent(getActivity(), ActivityCreateStudent.class);
                // Request code 0 is the one onActivityResult watches to reload the student list.
                startActivityForResult(intent, 0);
                break;


            }
            default:
                break;
        }
    }

    /**
     * Shows both views, then slides the panel up from one own-height below its place over 500 ms;
     * fill-after keeps it at the final position.
     */
    private void move_in() {
        add_student_layout.setVisibility(View.VISIBLE);
        acf_student_lv.setVisibility(View.VISIBLE);

        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation
                .RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation
                .RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(500);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);
        add_student_layout.startAnimation(animationSet);
    }

    /**
     * Starts a 500 ms slide down by the panel's own height, then sets both views to GONE.
     */
    private void move_out() {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation
                .RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation
                .RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f);
        translateAnimation.setDuration(500);
        animationSet.addAnimation(translateAnimation);
        add_student_layout.startAnimation(animationSet);
        add_student_layout.setVisibility(View.GONE);
        acf_student_lv.setVisibility(View.GONE);

    }

    private void initStudentList() {

        // Replaces the list with a fresh DAO query and a new adapter over it. The adapter is
        // attached and the height recomputed only when the result is non-empty.
        student_list = StudentDao.searchStudent(getActivity());
        studentAdapter = new StudentAdapter(getActivity(), student_list);
        if (student_list.size() > 0) {
            acf_student_lv.setAdapter(studentAdapter);

            // The ListView is given its full content height so that every row fits inside the
            // surrounding ScrollView.
            setListViewHeightBasedOnChildren(acf_student_lv);


        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on request code 0 whatever the result code, so returning from the create-student
        // screen without saving also re-queries.
        if (requestCode == 0) {
            Log.i("更新listview", "");
            student_list.clear();
            if (studentAdapter != null) {
                studentAdapter.notifyDataSetChanged();
            }
            initStudentList();
        }
    }


    /**
     * The picker callback writes only the temp_ fields, which start at the shown time. begin and
     * end change only when OK is pressed, so closing the dialog keeps the old times.
     */
    private void showTimePick(int hour, int minute) {
        ClassTimePicker classTimePicker = new ClassTimePicker(getActivity());
        classTimePicker.setTime(hour, minute);
        ClassTimePicker.ClassTimePickListener listener = new ClassTimePicker.ClassTimePickListener() {
            @Override
            public void classTimePicke(int hour, int minute) {
                if (time_choose_type == 0) {
                    temp_begin_hour = hour;
                    temp_begin_minute = minute;
                    // Choosing a start also proposes an end one hour later with the same minute,
                    // e.g. 9:30 gives 10:30. From 23:xx this gives hour 24, which the default
                    // lenient Calendar in addClass rolls to 0:xx of the next day.
                    temp_end_hour = hour + 1;
                    temp_end_minute = minute;

                } else {
                    temp_end_hour = hour;
                    temp_end_minute = minute;

                }

            }
        };
        classTimePicker.setClassTimePickListener(listener);
        // Calling the listener once with the starting time seeds the temp fields, so pressing OK
        // without moving the picker commits the time that was shown.
        listener.classTimePicke(hour, minute);
        dialog = new BottomDialog(classTimePicker, getActivity());
        dialog.setTitle("选择时间");
        dialog.setListener(new BottomDialog.BottomDialogListener() {
            @Override
            public void onOkBtnClick() {
                // For a start change, both begin and end are committed. The end label uses
                // begin_hour + 1, which equals temp_end_hour from the callback.
                if (time_choose_type == 0) {
                    begin_hour = temp_begin_hour;
                    begin_minute = temp_begin_minute;
                    end_hour = temp_end_hour;
                    end_minute = temp_end_minute;
                    acf_begin_time_tv.setText(begin_hour + ":" + (begin_minute < 10 ? ("0" + begin_minute) :
                            begin_minute));
                    acf_end_time_tv.setText((begin_hour + 1) + ":" + (begin_minute < 10 ? ("0" + begin_minute) :
                            begin_minute));
                } else {
                    end_hour = temp_end_hour;
                    end_minute = temp_end_minute;
                    acf_end_time_tv.setText(end_hour + ":" + (end_minute < 10 ? ("0" + end_minute) : end_minute));
                }

            }

            @Override
            public void onCloseBtnClick() {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        // The dialog is shown against the host activity's home_layout view, found through
        // getActivity().
        dialog.show(getActivity().findViewById(R.id.home_layout));


    }

    /**
     * 日期选择监听器
     */
    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based like Calendar.MONTH, so it is stored as is and matches
            // what addClass and updateClass pass to Calendar.set.
            year = myyear;
            month = monthOfYear;
            day = dayOfMonth;
            updateDate();
        }

        // 选择日期后，更新日期显示
        private void updateDate() {
            acf_date_tv.setText(month + 1 + "月" + day +
                    "日");
        }
    };

    /**
     * 添加课程
     */
    public void addClass() {
        Log.i("index", "" + tab_index);
        // Both calendars start from now, but every field down to the millisecond is overwritten,
        // so only the chosen date and times matter; begin and end share one day.
        Calendar beginCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        RequestParams params = new RequestParams();
        Date now = new Date();
        beginCalendar.setTime(now);
        endCalendar.setTime(now);

        beginCalendar.set(Calendar.YEAR, year);
        beginCalendar.set(Calendar.MONTH, month);
        beginCalendar.set(Calendar.DAY_OF_MONTH, day);
        beginCalendar.set(Calendar.HOUR_OF_DAY, begin_hour);
        beginCalendar.set(Calendar.MINUTE, begin_minute);
        beginCalendar.set(Calendar.SECOND, 0);
        beginCalendar.set(Calendar.MILLISECOND, 0);



        endCalendar.set(Calendar.YEAR, year);
        endCalendar.set(Calendar.MONTH, month);
        endCalendar.set(Calendar.DAY_OF_MONTH, day);
        endCalendar.set(Calendar.HOUR_OF_DAY, end_hour);
        endCalendar.set(Calendar.MINUTE, end_minute);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);
        // Zero and negative durations are rejected with the same message, e.g. 10:00 to 10:00 or
        // 11:00 to 10:30.
        if (endCalendar.compareTo(beginCalendar) == 0) {
            Toast.makeText(getActivity(), getString(R.string.dateErr), Toast.LENGTH_SHORT).show();
            return;
        }
        if (endCalendar.getTime().before(beginCalendar.getTime())) {
            Toast.makeText(getActivity(), getString(R.string.dateErr), Toast.LENGTH_SHORT).show();
            return;
        }

        //判断日期是否重复
        if (CalendarModel.checkConflict(getActivity(), beginCalendar.getTime(), endCalendar.getTime())) {
            Toast.makeText(getActivity(), getString(R.string.classExist), Toast.LENGTH_SHORT).show();
            return;
        }
        //校验参数


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        User user = new User();
        // The stored user supplies the title on tab 1.
        user = UserDao.findUser(getActivity());
        Log.i("user id", "" + user.getUserId());

        //个人记事
        if (tab_index == 2) {
            // Only an exactly empty string fails these checks, so a title or note made of spaces
            // passes.
            if (tab3_top_et.getText() == null || "".equals(tab3_top_et.getText().toString())) {
                Toast.makeText(getActivity(), getString(R.string.title_toast), Toast.LENGTH_SHORT).show();
                return;
            }
            if (tab3_remark_et.getText() == null || "".equals(tab3_remark_et.getText().toString())) {
                Toast.makeText(getActivity(), getString(R.string.remark_toast), Toast.LENGTH_SHORT).show();
                return;
            }

            params.put("title", tab3_top_et.getText().toString());

            params.put("content", tab3_remark_et.getText().toString());
        }
        //添加学生课程
        else if (tab_index == 0) {

            if (student == null) {
                Toast.makeText(getActivity(), getString(R.string.add_class_choose_student), Toast
                        .LENGTH_SHORT).show();
                return;
            }
            // On tab 0 the title is the student's remark when that is non-empty, otherwise the
            // name, with empty content.
            if(student.getRemark()!=null&&!"".equals(student.getRemark())) {
                params.put("title",student.getRemark() );
            }
            else {
                params.put("title", student.getName());
            }

            params.put("content", "");
        }
        //添加自己课程
        else if (tab_index == 1) {
            params.put("title", user.getUserName());
            params.put("content", "");
        }


        Log.i("beginTime=", sdf.format(beginCalendar.getTime()));
        Log.i("endTime=", sdf.format(endCalendar.getTime()));

        params.put("beginTime", sdf.format(beginCalendar.getTime()));
        params.put("endTime", sdf.format(endCalendar.getTime()));


        // studentId is the chosen student's id on tab 0 and "0" on the other tabs. eventType is
        // "0" for both class tabs and "1" for the note tab.
        if ((tab_index == 0)) {
            if (student != null)
                params.put("studentId", "" + student.getStudentId());
            Log.i("studentId===", "" + student.getId());
        } else if (tab_index == 1 || tab_index == 2)
            params.put("studentId", "0");
        if ((tab_index == 0) || (tab_index == 1))
            params.put("eventType", "0");
        else
            params.put("eventType", "1");

        // Posts the form to the configured base URL plus "calendar/add". The numeric arguments go
        // to HttpHelper unchanged.
        HttpHelper.doPostRequest(getActivity(), getString(R.string.request_url) + "calendar/add", params, 6,
                getString(R.string.add_class_load), 0);
    }

    /**
     * Builds the same times and tab-dependent title and content as addClass, with these
     * differences: only an end before the begin is rejected, the title on tab 0 is always the
     * name, and studentId and eventType are always "0" and "1".
     */
    private void updateClass() {
        Calendar beginCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        RequestParams params = new RequestParams();
        Date now = new Date();
        beginCalendar.setTime(now);
        endCalendar.setTime(now);

        beginCalendar.set(Calendar.YEAR, year);
        beginCalendar.set(Calendar.MONTH, month);
        beginCalendar.set(Calendar.DAY_OF_MONTH, day);
        beginCalendar.set(Calendar.HOUR_OF_DAY, begin_hour);
        beginCalendar.set(Calendar.MINUTE, begin_minute);
        beginCalendar.set(Calendar.SECOND, 0);
        beginCalendar.set(Calendar.MILLISECOND, 0);


        endCalendar.set(Calendar.YEAR, year);
        endCalendar.set(Calendar.MONTH, month);
        endCalendar.set(Calendar.DAY_OF_MONTH, day);
        endCalendar.set(Calendar.HOUR_OF_DAY, end_hour);
        endCalendar.set(Calendar.MINUTE, end_minute);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);


        if (endCalendar.getTime().before(beginCalendar.getTime())) {
            Toast.makeText(getActivity(), getString(R.string.dateErr), Toast.LENGTH_SHORT).show();
            return;
        }
        //校验参数

        CalendarModel calendarModel = (CalendarModel) getActivity().getIntent().getSerializableExtra("calendarModel");
        long calendarId = calendarModel.getCalendarId();
        // Unlike addClass, the entry's own id is passed as a fourth argument to the conflict
        // check.
        if (CalendarModel.checkConflict(getActivity(), beginCalendar.getTime(), endCalendar.getTime(), calendarId)) {
            Toast.makeText(getActivity(), getString(R.string.classExist), Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        User user = new User();
        user = UserDao.findUser(getActivity());
        Log.i("user id", "" + user.getUserId());

        //个人记事
        if (tab_index == 2) {
            if (tab3_top_et.getText() == null || "".equals(tab3_top_et.getText().toString())) {
                Toast.makeText(getActivity(), getString(R.string.title_toast), Toast.LENGTH_SHORT).show();
                return;
            }
            if (tab3_remark_et.getText() == null || "".equals(tab3_remark_et.getText().toString())) {
                Toast.makeText(getActivity(), getString(R.string.remark_toast), Toast.LENGTH_SHORT).show();
                return;
            }

            params.put("title", tab3_top_et.getText().toString());

            params.put("content", tab3_remark_et.getText().toString());
        }
        //添加学生课程
        else if (tab_index == 0) {
            if (student == null) {
                Toast.makeText(getActivity(), getString(R.string.add_class_choose_student), Toast
                        .LENGTH_SHORT).show();
                return;
            }

            params.put("title", student.getName());
            params.put("content", "");
        }
        //添加自己课程
        else if (tab_index == 1) {


            params.put("title", user.getUserName());
            params.put("content", "");
        }


        Log.i("beginTime=", sdf.format(beginCalendar.getTime()));
        Log.i("endTime=", sdf.format(endCalendar.getTime()));

        params.put("beginTime", sdf.format(beginCalendar.getTime()));
        params.put("endTime", sdf.format(endCalendar.getTime()));

        params.put("studentId", "0");

        params.put("eventType", "1");
        // The entry id is sent with the form, and the request is a PUT to the base URL plus
        // "calendar".
        params.put("id", calendarModel
                .getCalendarId());
        HttpHelper.doPutRequest(getActivity(), getString(R.string.request_url) + "calendar", params, 33, getString
                (R.string.personalEventEdit));

    }


    /**
     * Builds each row through the adapter and measures it with unspecified size. The row heights
     * are summed and the dividers between rows added: 3 rows of 120 px with 2 px dividers give 360
     * + 2 × 2 = 364. initStudentList calls this only for a non-empty list, so the count-minus-one
     * divider term is never negative from there.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        if (studentAdapter != null) {

            int totalHeight = 0;
            for (int i = 0; i < studentAdapter.getCount(); i++) {
                // 获取listview的每一个item
                View listItem = studentAdapter.getView(i, null, listView);
                // 测量每一个item的getMeasuredHeight()
                listItem.measure(0, 0);
                // 获取每一个item的高度并相加
                totalHeight += listItem.getMeasuredHeight();
            }

            // 获取ListView的layoutParams
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // listView.getDividerHeight()获取子项间分隔符的高度
            params.height = totalHeight
                    + (listView.getDividerHeight() * (studentAdapter.getCount() - 1));
            // 设置layoutParams
            ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
            // Margins are zeroed before the new height is applied.
            listView.setLayoutParams(params);
        }
    }

    @Override
    public void onTabChange(int tabId) {
        // Tab 0 slides the student panel in, and tabs 1 and 2 slide it out, each only if the flag
        // shows it is not already in that state. A tab id outside 0 to 2 changes nothing, not even
        // tab_index.
        switch (tabId) {
            case 0:

                if (!student_list_isshow) {
                    move_in();
                    student_list_isshow = true;

                }
                tab_index = 0;
                // Tab 0 shows only the student picker text and its heading.
                tab1_add_student_tv.setVisibility(View.VISIBLE);
                tab1_top_tv.setVisibility(View.VISIBLE);
                tab2_top_tv.setVisibility(View.GONE);
                tab3_top_et.setVisibility(View.GONE);
                add_class_layout_3.setVisibility(View.GONE);

                break;
            case 1:
                if (student_list_isshow) {
                    move_out();
                    student_list_isshow = false;
                }
                tab_index = 1;
                // Tab 1 shows only its own heading, since its title comes from the stored user.
                tab1_add_student_tv.setVisibility(View.GONE);
                tab1_top_tv.setVisibility(View.GONE);
                tab2_top_tv.setVisibility(View.VISIBLE);
                tab3_top_et.setVisibility(View.GONE);
                add_class_layout_3.setVisibility(View.GONE);
                break;
            case 2:
                if (student_list_isshow) {
                    move_out();
                    student_list_isshow = false;
                }
                tab_index = 2;
                // Tab 2 shows the title field and the note layout that holds the remark field.
                tab1_add_student_tv.setVisibility(View.GONE);
                tab1_top_tv.setVisibility(View.GONE);
                tab2_top_tv.setVisibility(View.GONE);
                tab3_top_et.setVisibility(View.VISIBLE);
                add_class_layout_3.setVisibility(View.VISIBLE);
                break;
        }
    }
}
