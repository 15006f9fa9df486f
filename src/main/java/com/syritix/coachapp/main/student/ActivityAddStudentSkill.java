/*
 * Lets the user pick one of seven skill types for a student and saves the choice to the server and
 * to the local database. initData loads the student by the "studentId" extra, builds one map per
 * type with "name" and "image" keys, and marks the current type with a "select" key; the grid
 * adapter renders those maps. Tapping a cell moves "select" to that cell and records its 1-based
 * type. The commit button sends a PUT, and refresh stores the type locally on success and returns
 * it to the caller.
 */
package com.syritix.coachapp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.db.entity.StudentSkillType;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.main.more.AdapterAddSkill;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置学员擅长界面
 */

public class ActivityAddStudentSkill extends BasicActivity implements IActivity {

    /**
     * Renders skillList and is notified after each change of selection.
     */
    private AdapterAddSkill adapterAddSkill;
    private GridView addSkillGv;
    // 显示的数据
    private List<Map> skillList = new ArrayList<Map>();
    private List<StudentSkillType> skillTypeList = new ArrayList<StudentSkillType>();
    // 显示图片
    private String[] imgArray = new String[] { "gengduo1", "gengduo4", "gengduo0",
            "gengduo2", "gengduo3", "gengduo5", "other" };
    // 选中的擅长类型
    private long skillTypeNum;

    // 学员id
    private long studentId;

    // 需要修改的数据库内容
    private Student student;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_add_skill);

        // 初始化各种数据
        initData();

        // 初始化各种组建
        init();
    }

    private void initData(){
        // 名称显示
        String[] nameArray = new String[]{
                getString(R.string.skill1),
                getString(R.string.skill2),
                getString(R.string.skill3),
                getString(R.string.skill4),
                getString(R.string.skill5),
                getString(R.string.skill6),
                getString(R.string.other)
        };

        // 获取上一个界面传递过来的ID
        studentId = getIntent().getLongExtra("studentId", 0);

        // The student is loaded before the maps are built because its skill type decides which
        // cell starts out selected.
        student = StudentDao.findStudentById(this, studentId);
        if (0 != studentId) {
            // When an id was given, skillTypeNum starts as the stored type, so committing without
            // a tap resends the current value; with no id it stays 0.
            skillTypeNum = student.getSkillType();
        }

        // 封装显示数据
        for (int i = 0; i < 7; i++) {
            // Entry i takes the name and image at index i; both arrays have seven entries, which
            // matches the loop bound.
            Map map = new HashMap();
            map.put("name", nameArray[i]);
            map.put("image", imgArray[i]);

            skillList.add(map);
        }

        // 设置是否被选中
        for (int i = 0; i < skillList.size(); i++) {
            // Skill types are 1-based: a stored type of 3 marks index 2.
            if (student.getSkillType() == (i + 1)) {
                skillList.get(i).put("select", 1);
            }
        }
    }

    /***
     * 初始化界面
     */
    @Override
    public void init() {
        super.init();
        title_tv.setText(getString(R.string.studentAddSkillTitle));
        addSkillGv = (GridView) findViewById(R.id.addSkillGv);

        mRightIcon.setVisibility(View.VISIBLE);
        mRightIcon.setText(getString(R.string.commit));
        // 点击提交修改
        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRequestUpdateSkill();
            }
        });

        // 初始化适配器
        adapterAddSkill = new AdapterAddSkill(this, skillList);

        // grid view 创建
        addSkillGv.setAdapter(adapterAddSkill);

        // 设置监听操作
        addSkillGv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every "select" key is cleared first so that at most one cell is marked at a
                // time.
                for( int i = 0; i < skillList.size(); i++){
                    if( skillList.get(i).get("select") != null){
                        skillList.get(i).remove("select");
                    }
                }

                skillList.get(position).put("select", 1);
                adapterAddSkill.notifyDataSetChanged();
                Log.i("click position=", position+"");

                // Position 4 maps to skill type 5, the same offset that initData uses.
                skillTypeNum = position + 1;
            }
        });

    }

    /***
     * http请求刷新
     * @param param
     */
    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        Log.i("skill", param[1].toString());
        try {
            JSONObject jsonObject = new JSONObject(param[1] + "");
            // When "success" is true, the new type is written to the local Student through
            // StudentDao; otherwise the local data is left unchanged.
            if( jsonObject != null && jsonObject.getBoolean("success")){
                Log.i("skill data", skillTypeNum+"---"+studentId);

                student.setSkillType((int) skillTypeNum);
                StudentDao.updateStudent(student, ActivityAddStudentSkill.this);
            }

            // The result is returned even when success is false. The extra is a long, so the
            // receiver must read it with getLongExtra. The activity finishes only if the JSON
            // parsed; a parse error keeps it open.
            Intent intent = new Intent();
            intent.putExtra("skillType", skillTypeNum);
            setResult(0, intent);

            finish();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /***
     * 修改学员擅长
     */
    private void doRequestUpdateSkill() {
        // 设置提交地址
        String url = getString(R.string.request_url) + "student";

        RequestParams requestParams = new RequestParams();
        Log.i("studentId=", studentId+"---"+skillTypeNum);

        // The server keys are "id" and "skillType"; they are sent as a PUT to the student path
        // with request code 117.
        requestParams.put("id", studentId);
        requestParams.put("skillType", skillTypeNum);

        HttpHelper.doPutRequest(ActivityAddStudentSkill.this, url, requestParams, 117, getString(R.string.committing));
    }

}
