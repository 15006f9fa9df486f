/*
 * Lets a coach edit the motion plan for one calendar entry, which arrives as the "calendarModel"
 * extra. The screen has two tabs. The "today" tab shows the EditClass editor, or a course-type
 * list when the plan is empty. The history tab shows a pager of up to 8 earlier classes, and the
 * visible one can be copied in. Motions picked in SelectPartActivity come back through onNewIntent
 * and are appended to the editor. Saving compares the editor's generated UUID with the stored
 * baseline and posts the flattened plan as JSON only when they differ.
 */
package com.syritix.coachapp.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.component.calendar.WeekClassPageAdapter;
import com.syritix.coachapp.component.editclass.EditClass;
import com.syritix.coachapp.component.editclass.SelectPartActivity;
import com.syritix.coachapp.component.history.ClassHistory;
import com.syritix.coachapp.db.entity.CalendarCommentForm;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.ClassSettingMotion;
import com.syritix.coachapp.db.entity.ClassSettingPart;
import com.syritix.coachapp.db.entity.ClassSettingSet;
import com.syritix.coachapp.db.entity.IMotion;
import com.syritix.coachapp.main.calendar.ActivityDefineClass;
import com.syritix.coachapp.main.calendar.adapter.CourseTypeAdapter;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.utils.ContentSize;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EditClassActivity extends BasicActivity {
    private final String TAG = "EditClassActivity";

    /**
     * The entry being edited. It is read from the intent in onCreate before initMotionList and
     * initHistoryPager, because both of them use it.
     */
    CalendarModel calendarModel;

    private ListView listView;

    private EditClass editClass;
    ViewPager historyPager;
    TextView noHistoryTip; // 没有历史课程的提示
    TextView btnCopy; // 复制上次课程的按钮
    /**
     * Fingerprint of the editor content, taken at load time and after each post; save() compares
     * against it so an unchanged plan is not posted again.
     */
    private String uuid;

    RelativeLayout pageHistory; // 页面：课程模板
    LinearLayout pageToady; // 页面：今日课程
    TextView tabToday; // 标签：今日课程
    TextView tabHistory; // 标签：课程模板
    ImageView cursor; // 指向正在使用的标签
    int tabIndex = 0; // 标签页的序号 0: 今日 1：模板

    // 用于区分不同的来源：点击添加动作按钮、编辑已有的课程
    public interface Source {
        int Calendar = 0; // 点击编辑或查看已有的课程跳转过来
        int AddMotion = 1; // 点击 “添加动作”按钮跳转过来
    }

    /**
     * Set only by the save button, so a post started by doCopy shows the toast but keeps the
     * screen open.
     */
    private boolean paddingBack; // 保存完成后，是否需要返回
    /**
     * History query result; the pager shows these in reverse order, which doCopy's index
     * arithmetic depends on.
     */
    List<CalendarModel> calendarModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_edit_class);
        title_tv.setText("编辑课程");
        showRightButtonWithText("保存");
        mRightIcon.setClickable(true);
        btnCopy = (TextView) findViewById(R.id.btn_copy);
        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paddingBack = true;
                save();
            }
        });
        // initViews must run before initMotionList, which uses listView and editClass; btnCopy is
        // looked up above because initHistoryPager toggles its visibility.
        initViews();
        initTab();
        Intent intent = getIntent();
        calendarModel = (CalendarModel) intent.getSerializableExtra("calendarModel");
        initMotionList();
        initHistoryPager();
    }

    private void initMotionList() { // 初始化动作列表
        // 如果有训练计划，自动进入训练计划的编辑页而非新增页面
        editClass.setCalendarId(calendarModel.getCalendarId());
        // Baseline for save(), taken right after the editor is pointed at this entry.
        uuid = editClass.genUUID();
        // A non-empty plan opens straight into the editor; an empty one shows the course-type list
        // so a starting point can be chosen.
        boolean dataIsEmpty = editClass.dataIsEmpty();
        if(!dataIsEmpty) {
            listView.setVisibility(View.GONE);
            editClass.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            editClass.setVisibility(View.GONE);
        }
    }

    public void doCopy(View view) { // 复制上次的课程安排
        Log.i("doCopy", "doCopy");
        // Page p shows calendarModels[size-1-p]; with 3 entries, page 0 maps to index 2 and the
        // last page (2) to index 0.
        CalendarModel srcCalendarModel = calendarModels.get(calendarModels.size() - 1 - historyPager.getCurrentItem());
        CalendarModel.copySettings(this, srcCalendarModel.getCalendarId(), calendarModel.getCalendarId());
        // Rerunning resets visibility and sets uuid to the copied content, so a later save with no
        // further edits finishes without a second post.
        initMotionList();

        // The copied plan is posted immediately, independent of the save button.
        String url = getString(R.string.request_url) + "calendar/class/setting/json";
        RequestParams requestParams = new RequestParams();
        EditClass.FlatData data = editClass.genFlatData();

        requestParams.put("setting", new Gson().toJson(data));
        String loading = getString(R.string.calendar_add_setting_loading);
        HttpHelper.doPostRequest(this, url, requestParams, 100, loading);
    }

    private void initHistoryPager() {
        historyPager = (ViewPager) findViewById(R.id.history_pager);
        noHistoryTip = (TextView) findViewById(R.id.no_history_tip);
        long offset = 0;
        long maxRows = 8; // 只查询前8个历史课程
        calendarModels = CalendarModel.getHistoryForCalendar(this, calendarModel, offset, maxRows);
        // With no history the tip replaces both the pager and the copy button.
        if(calendarModels == null || calendarModels.size() == 0) {
            noHistoryTip.setVisibility(View.VISIBLE);
            btnCopy.setVisibility(View.GONE);
            historyPager.setVisibility(View.GONE);
            return ;
        }
        historyPager.setVisibility(View.VISIBLE);
        noHistoryTip.setVisibility(View.GONE);
        btnCopy.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        List<View> views = new ArrayList<>();
        int size = calendarModels.size();
        // Pages are built from the last list item to the first, which reverses the query order.
        for(int i = size - 1; i >= 0; i--) {
            // Each page is a ClassHistory view filled with that entry's parts, motions and sets,
            // looked up by its calendar id.
            ClassHistory editClass = new ClassHistory(this, null);
            CalendarModel model = calendarModels.get(i);
            long calendarId = model.getCalendarId();
            List<ClassSettingPart> partList = ClassSettingPart.partsByCalendarId(this, calendarId);
            List<ClassSettingMotion> motionList = ClassSettingMotion.motionsByCalendarId(this, calendarId);
            List<ClassSettingSet> setList = ClassSettingSet.setsByCalendarId(this, calendarId);
            CalendarCommentForm form = new CalendarCommentForm();
            form.setCalendar(model);
            form.setParts(partList);
            form.setMotions(motionList);
            form.setSets(setList);
            editClass.setForm(form);
            views.add(editClass);
        }
        WeekClassPageAdapter adapter = new WeekClassPageAdapter(views);
        historyPager.setAdapter(adapter);
        // Opens on the last page, which shows calendarModels[0].
        historyPager.setCurrentItem(views.size() - 1);
    }

    private void initTab() { // 初始化 "标签" 切换栏目
        pageHistory = (RelativeLayout) findViewById(R.id.page_history);
        pageToady = (LinearLayout) findViewById(R.id.page_today);
        tabToday = (TextView) findViewById(R.id.today);
        tabToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tabIndex != 0) {
                    // The cursor is half the content width wide (set below), so sliding it by that
                    // width moves it from one tab to the other; fillAfter keeps it there once the
                    // 200 ms animation ends.
                    int width = ContentSize.getContentSizeWidth(EditClassActivity.this) / 2;
                    Animation animation = new TranslateAnimation(width , 0, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(200);
                    cursor.startAnimation(animation);
                    tabIndex = 0;
                    pageHistory.setVisibility(View.GONE);
                    pageToady.setVisibility(View.VISIBLE);
                }
            }
        });
        tabHistory = (TextView) findViewById(R.id.history);
        tabHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tabIndex != 1) {
                    int width = ContentSize.getContentSizeWidth(EditClassActivity.this) / 2;
                    Animation animation = new TranslateAnimation(0, width, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(200);
                    cursor.startAnimation(animation);
                    tabIndex = 1;
                    pageToady.setVisibility(View.GONE);
                    pageHistory.setVisibility(View.VISIBLE);
                }
            }
        });
        // Looked up after the listeners are attached; that works because they only read cursor
        // when a tab is clicked.
        cursor = (ImageView) findViewById(R.id.cursor);
        ViewGroup.LayoutParams lp = cursor.getLayoutParams();
        lp.width = ContentSize.getContentSizeWidth(this) / 2;
        cursor.setLayoutParams(lp);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Defaults to Calendar, so an intent without the extra leaves the screen unchanged.
        int source = intent.getIntExtra("srcActivity", Source.Calendar);
        if(source == Source.AddMotion) {
            listView.setVisibility(View.GONE);
            editClass.setVisibility(View.VISIBLE);
            // Unchecked cast of the serialized list sent back by the motion picker.
            List<IMotion> motionList = (List<IMotion>) intent.getSerializableExtra("motions");
            addMotions(motionList);
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.course_type_list_view);
        CourseTypeAdapter adapter = new CourseTypeAdapter();
        this.listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 of the course-type list opens the motion picker; any other row opens
                // ActivityDefineClass.
                if(position == 0) {
                    toAddMotionActivity();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(EditClassActivity.this, ActivityDefineClass.class);
                    startActivity(intent);
                }
            }
        });

        this.editClass = (EditClass) findViewById(R.id.edit_class);
        editClass.setEditClassListener(new EditClass.EditClassListener() {
            @Override
            public void doAddPartClick() {
                toAddMotionActivity();
            }
        });
    }

    public void doAddMotionBtnClick(View view) {
        Log.i(TAG,"doAddMotionBtnClick");
        toAddMotionActivity();
    }

    private void addMotions(List<IMotion> motionList) {
        editClass.addMotions(motionList);
    }

    private void toAddMotionActivity() {
        Intent intent = new Intent();
        intent.setClass(this, SelectPartActivity.class);
        // The ids of the motions already in the editor go along with the calendar entry.
        List<Long> motionIds = editClass.genMotionIds();
        intent.putExtra("calendar", calendarModel);
        // The cast selects the putExtra(String, Serializable) overload.
        intent.putExtra("motionIds", (Serializable) motionIds);
        startActivity(intent);
    }

    /**
     * Shows the save_ok toast, and closes the screen only when the save button started the
     * request.
     */
    @Override
    public void refresh(Object... param) {
        String message = getString(R.string.save_ok);
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.show();
        if(paddingBack) {
            finish();
        }
    }

    private void save() { // 保存当天课程的安排

        String tempId = editClass.genUUID();
        // A null or empty UUID means the editor has no class to save.
        if (tempId == null || tempId.isEmpty()) {
            showToast(getString(R.string.tip_no_class));
            return;
        }

        // Changed content: the baseline is updated and the plan is posted. Unchanged content: the
        // activity toasts and finishes at once, with no network request.
        if (!uuid.equals(tempId)) {
            uuid = tempId;
            String url = getString(R.string.request_url) + "calendar/class/setting/json";
            RequestParams requestParams = new RequestParams();
            EditClass.FlatData data = editClass.genFlatData();

            requestParams.put("setting", new Gson().toJson(data));
            String loading = getString(R.string.calendar_add_setting_loading);
            HttpHelper.doPostRequest(this, url, requestParams, 100, loading);
        } else {
            String message = getString(R.string.save_ok);
            Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
            toast.show();
            finish();
        }
    }
}
