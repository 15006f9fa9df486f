/*
 * A screen where the coach picks skills from a fixed grid of six and submits the chosen set to the
 * server. initData builds six maps (name, image, and a "select" key for skills already stored
 * locally) before init binds them to the grid; each tap toggles that key. The commit button posts
 * the one-based positions of the selected skills. refresh then adds a SkillType for each returned
 * id that is selected, deletes every unselected position, and closes the screen.
 */
package com.syritix.coachapp.main.more;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.SkillType;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加技能页
 */
public class ActivityAddSkill extends BasicActivity implements IActivity {

    private GridView addSkillGv;  //GridView
    private AdapterAddSkill adapterAddSkill;  //Adapter
    /**
     * One map per grid cell, where position i stands for skill id i + 1. The mere presence of the
     * "select" key means the cell is selected.
     */
    private List<Map> skillList = new ArrayList<>();  //技能数据
    /**
     * Paired by index with nameArray in initData.
     */
    private String[] imgArray = new String[] {"gengduo1","gengduo4","gengduo0","gengduo2","gengduo3","gengduo5"};  //技能图片资源
    private User user;  //当前登录用户
    private List<SkillType> skillTypeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_add_skill);
        // initData runs first, because init hands skillList to the adapter.
        initData();
        init();
    }

    private void initData () {
        user = UserDao.findUser(this);

        String[] nameArray = new String[]{getString(R.string.skill1), getString(R.string.skill2), getString(R.string.skill3), getString(R.string.skill4), getString(R.string.skill5), getString(R.string.skill6)};

        long studentId = getIntent().getLongExtra("studentId",0);
        if(0 != studentId) {
        }
        skillTypeList = SkillType.queryAll(this);
        // The bound is fixed at 6, matching the length of both nameArray and imgArray.
        for(int i = 0; i < 6; i ++) {
            Map map = new HashMap();
            map.put("name", nameArray[i]);
            map.put("image", imgArray[i]);
            skillList.add(map);
        }
        for(SkillType type : skillTypeList) {
            for (int i = 0; i < skillList.size(); i ++) {
                // Stored ids are one-based, so a type id of 3 marks position 2; ids outside 1–6
                // match no cell.
                if(type.getTypeId() == i + 1) {
                    skillList.get(i).put("select",1);
                }
            }
        }
    }

    @Override
    public void init() {
        super.init();
        title_tv.setText(getString(R.string.addSkillTitle));
        addSkillGv = (GridView) findViewById(R.id.addSkillGv);

        mRightIcon.setVisibility(View.VISIBLE);
        mRightIcon.setText(getString(R.string.commit));
        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSkill();
            }
        });

        adapterAddSkill = new AdapterAddSkill(ActivityAddSkill.this, skillList);
        addSkillGv.setAdapter(adapterAddSkill);
        addSkillGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The key is removed rather than set to 0, because readers test the key's
                // presence, not its value.
                if (null != skillList.get(position).get("select")) {
                    skillList.get(position).remove("select");
                } else {
                    skillList.get(position).put("select", 1);
                }
                adapterAddSkill.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        Log.i("skill", param[1].toString());
        try {
            JSONArray jsonArray = new JSONArray("" + param[1]);
            List<SkillType> addList = new ArrayList<>();
            for(int i = 0; i < jsonArray.length(); i ++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // The reply's skillId is one-based, so id 1 reads position 0; an id outside 1–6
                // throws and lands in the catch below.
                int skillId = jsonObject.getInt("skillId");
                SkillType skillType = new SkillType();
                skillType.setTypeId(jsonObject.getLong("skillId"));
                //保存技能
                Log.i("select", "" + skillList.get(skillId - 1).get("select"));
                // Only ids that are both returned by the server and still selected are saved.
                if (null != skillList.get(skillId - 1).get("select"))
                    if(1 == Integer.parseInt(skillList.get(skillId - 1).get("select").toString())) {
                        addList.add(skillType);
                    }
            }
            for (SkillType skillType : addList) {
                SkillType.addSkillType(this,skillType);
            }
            //删除技能
            for (int i = 0; i < skillList.size(); i ++) {
                // put stored an Integer 1, so the cast unboxes it. Every unselected position i
                // deletes id i + 1, whether or not a record for it existed.
                if(null == skillList.get(i).get("select") || !(1 == (int)(skillList.get(i).get("select")))) {
                    Log.i("delete", "delete" + (i + 1));
                    SkillType.deleteSkillType(this,i + 1);
                }
            }
            // The screen closes only when both passes complete; any exception shows the toast and
            // leaves it open.
            finish();
        }catch (Exception e){
            Log.e("skill", "skill update failed", e);
            Toast.makeText(this, "技能保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    //添加技能
    private void addSkill() {
        List skillAddList = new ArrayList();
        for(int i = 0; i < skillList.size(); i ++) {
            if(null != skillList.get(i).get("select")) {
                // Positions are sent one-based; selected positions 0 and 2 become [1, 3],
                // serialized by Gson as "[1,3]".
                skillAddList.add(i + 1);
            }
        }
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        params.put("coachSkills", gson.toJson(skillAddList));
        HttpHelper.doPostRequest(this,getString(R.string.request_url) + "coach/skill/update/all/json", params,23,getString(R.string.skillAddLoad),1);
    }

}
