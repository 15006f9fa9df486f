/*
 * Shows one recorded class from a CalendarCommentForm as a compound view. The view shows the class
 * time range, one list row per part with a summed load, and one block per motion with its sets in
 * a grid. The constructor only inflates the layout and looks up views. Nothing is filled until
 * setForm stores the form and runs initData. Sets are tied to parts by partId and to motions by
 * motionId, so the form's three lists must use matching ids.
 */
package com.syritix.coachapp.component.history;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.db.entity.CalendarCommentForm;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.ClassSettingMotion;
import com.syritix.coachapp.db.entity.ClassSettingPart;
import com.syritix.coachapp.db.entity.ClassSettingSet;
import com.syritix.coachapp.main.calendar.adapter.LookClassPartAdapter;
import com.syritix.coachapp.main.calendar.adapter.LookClassSetAdapter;
import com.syritix.coachapp.utils.DateUtils;
import com.syritix.coachapp.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassHistory extends LinearLayout {

    TextView timeTextView;
    ListView partListView;
    ListView motionListView;
    LinearLayout lcMotionLayout;
    Context context;
    AttributeSet attributeSet;
    CalendarCommentForm form;

    public ClassHistory(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.attributeSet = attrs;

        // The layout is inflated with this view as its parent, so init's findViewById calls find
        // its children.
        LayoutInflater.from(context).inflate(R.layout.activity_look_class, this);
        init();
    }


    /**
     * Only caches view references; the form data arrives later through setForm.
     */
    private void init() {
        timeTextView = (TextView) findViewById(R.id.lcTimeTv);
        partListView = (ListView) findViewById(R.id.lcPartLv);
        lcMotionLayout = (LinearLayout) findViewById(R.id.lcMotionLayout);
    }



    private void initData() {
        //获取数据
        CalendarModel calendarModel = form.getCalendar();
        // The begin time shows date and time, and the end shows only hours and minutes, joined
        // with " - ".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm");
        SimpleDateFormat endFormat = new SimpleDateFormat("HH:mm");
        String date = simpleDateFormat.format(calendarModel.getBeginTime());
        String end = endFormat.format(calendarModel.getEndTime());
        timeTextView.setText(date + " - " + end);

        List<ClassSettingPart> parts = form.getParts();
        List<ClassSettingMotion> motions = form.getMotions();
        List<ClassSettingSet> sets = form.getSets();

        //设置部位显示
        List<Map<String, String>> partsData = new ArrayList<>();
        // A null parts or sets list is treated as empty, so no rows or zero totals result instead
        // of an exception.
        if (parts != null) {
            for (ClassSettingPart classSettingPart : parts) {
                Map<String, String> temMap = new HashMap<>();
                long weightCount = 0;
                if (sets != null) {
                    for (ClassSettingSet classSettingSet : sets) {
                        // Sums weight × reps over every set with this part's id. For example, sets
                        // of 20×10 and 25×8 give 200 + 200 = 400. The cast drops any fractional
                        // part of each product before it is added.
                        if (classSettingPart.getPartId() == classSettingSet.getPartId()) { //对比set的部位id
                            weightCount += (long) (classSettingSet.getWeight() * classSettingSet.getReps());
                        }

                    }
                }
                temMap.put("name", classSettingPart.getName());
                // Part id 9 has its total formatted through DateUtils.timeLong; every other part
                // shows the plain sum followed by " kg".
                if (classSettingPart.getPartId() == 9) {
                    temMap.put("weight", DateUtils.timeLong(weightCount));
                } else {
                    temMap.put("weight", weightCount + " kg");
                }
                partsData.add(temMap);
            }
        }
        partListView.setAdapter(new LookClassPartAdapter(context, partsData));

        //设置动作显示
        List<Map> motionsData = new ArrayList<>();
        if (motions != null) {
            for (ClassSettingMotion classSettingMotion : motions) {
                Map temMap = new HashMap<>();
                List<ClassSettingSet> setsBymotion = setsByMotion(sets, classSettingMotion);
                // The label appends the set count, e.g. a motion with 3 matching sets shows its
                // name followed by " (3组)".
                temMap.put("name", classSettingMotion.getName() + " (" + setsBymotion.size() + "组)");
                temMap.put("motion", classSettingMotion);
                temMap.put("sets", setsBymotion);
                motionsData.add(temMap);
            }
        }

        // The motion section is made visible only when at least one motion exists; otherwise it
        // keeps the visibility from the layout.
        if (motionsData.size() > 0) {
            lcMotionLayout.setVisibility(View.VISIBLE);
        }
        for (Map map : motionsData) {
            // Each motion gets its own inflated row with a set grid, appended to lcMotionLayout in
            // the motions list order.
            View view = LayoutInflater.from(context).inflate(R.layout.item_look_class_motion, null);
            TextView motionNameTv = (TextView) view.findViewById(R.id.motionNameTv);
            GridView setGridView = (GridView) view.findViewById(R.id.setGridView);

            motionNameTv.setText(map.get("name").toString());
            List<ClassSettingSet> motionSets = (List<ClassSettingSet>) map.get("sets");
            Log.i("setList size===", motionSets.size() + "");
            setGridView.setAdapter(new LookClassSetAdapter(context, motionSets));
            lcMotionLayout.addView(view);
        }

        // This runs after the part adapter is set, so the list being sized already holds
        // partsData.
        Utils.setListViewHeightBasedOnChildren(partListView);
    }

    public CalendarCommentForm getForm() {
        return form;
    }

    /**
     * This is the only entry point that populates the view, and the form must be non-null because
     * initData reads from it directly.
     */
    public void setForm(CalendarCommentForm form) {
        this.form = form;

        //初始化数据
        initData();
    }

    /**
     * Keeps the sets whose motionId equals the motion's, in their original order. A null set list
     * yields an empty result, so the label's count becomes 0.
     */
    private List<ClassSettingSet> setsByMotion(List<ClassSettingSet> classSet, ClassSettingMotion motion) {
        List<ClassSettingSet> result = new ArrayList<ClassSettingSet>();
        if (classSet == null) {
            return result;
        }
        for (ClassSettingSet classSettingSet : classSet) {
            if (classSettingSet.getMotionId() == motion.getMotionId()) {
                result.add(classSettingSet);
            }
        }
        return result;
    }
}
