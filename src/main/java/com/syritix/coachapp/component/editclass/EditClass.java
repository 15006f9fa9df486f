/*
 * Edits the plan of one calendar entry: a list of motions, each with numbered sets of weight and
 * reps or of training and rest seconds. setCalendarId must be called first; every read goes to the
 * local ClassSettingPart, ClassSettingMotion and ClassSettingSet stores by that id, and every edit
 * is written there before initViews rebuilds the whole list from them. Adding a motion also adds
 * its part if missing, and deleting one removes its sets and any part left with no motions.
 * genUUID, genMotionIds and genFlatData read the same stores to describe the plan.
 */
package com.syritix.coachapp.component.editclass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.ClassMotion;
import com.syritix.coachapp.db.entity.ClassPart;
import com.syritix.coachapp.db.entity.ClassSettingForm;
import com.syritix.coachapp.db.entity.ClassSettingMotion;
import com.syritix.coachapp.db.entity.ClassSettingPart;
import com.syritix.coachapp.db.entity.ClassSettingSet;
import com.syritix.coachapp.db.entity.CustomPart;
import com.syritix.coachapp.db.entity.IMotion;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of one class's plan: its motions, each with its sets. Every change is written to the
 * local ClassSetting tables at once; the screen posts genFlatData() when it saves.
 */
public class EditClass extends LinearLayout {

    /**
     * Raised when the footer row is tapped.
     */
    public interface EditClassListener {
        void doAddPartClick();
    }

    /**
     * The plan of one calendar entry, as posted to calendar/class/setting/json.
     */
    public static class FlatData extends ClassSettingForm {
        /**
         * Written only by genFlatData; the outer class may set this private field because the
         * class is nested.
         */
        private long calendarId;
    }

    private long calendarId;
    private LinearLayout container;
    private EditClassListener listener;

    public EditClass(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.component_edit_class, this);
        container = (LinearLayout) findViewById(R.id.edit_class_container);
    }

    public void setEditClassListener(EditClassListener listener) {
        this.listener = listener;
    }

    /**
     * Reloads the list for the new entry at once.
     */
    public void setCalendarId(long calendarId) {
        this.calendarId = calendarId;
        initViews();
    }

    /**
     * True when the store has no motion for this entry or returns null for it.
     */
    public boolean dataIsEmpty() {
        return motions().isEmpty();
    }

    /**
     * The plan written out as text, so that any change of it gives another value. Empty when the
     * plan has no motion.
     */
    public String genUUID() {
        // Motions and sets in store order: motion 12 with sets of 20 x 10 and 25 x 8 gives
        // "12:20x10,25x8,;", so a changed value, order or count changes the text.
        StringBuilder uuid = new StringBuilder();
        for (ClassSettingMotion motion : motions()) {
            uuid.append(motion.getMotionId()).append(':');
            for (ClassSettingSet set : sets(motion)) {
                uuid.append(set.getWeight()).append('x').append(set.getReps()).append(',');
            }
            uuid.append(';');
        }
        return uuid.toString();
    }

    public FlatData genFlatData() {
        FlatData data = new FlatData();
        data.calendarId = calendarId;
        // Parts and sets are read straight from the stores; motions() turns a null into an empty
        // list, while these two pass on whatever the stores return.
        data.setParts(ClassSettingPart.partsByCalendarId(getContext(), calendarId));
        data.setMotions(motions());
        data.setSets(ClassSettingSet.setsByCalendarId(getContext(), calendarId));
        return data;
    }

    public List<Long> genMotionIds() {
        List<Long> motionIds = new ArrayList<>();
        for (ClassSettingMotion motion : motions()) {
            motionIds.add(motion.getMotionId());
        }
        return motionIds;
    }

    /**
     * Adds the motions with their parts. A motion gets the sets the student did in the last class
     * that had it, else one set of the motion's default values.
     */
    public void addMotions(List<IMotion> motionList) {
        Context context = getContext();
        CalendarModel calendarModel = CalendarModel.getCalendarModel(context, calendarId);
        // Without a calendar entry the recent-sets lookup uses student id 0.
        long studentId = calendarModel == null ? 0 : calendarModel.getStudentId();
        for (IMotion motion : motionList) {
            // addPart first, so each motion's part exists before the motion refers to it.
            addPart(motion.getPartId());
            ClassSettingMotion settingMotion = new ClassSettingMotion();
            settingMotion.setCalendarId(calendarId);
            settingMotion.setPartId(motion.getPartId());
            settingMotion.setMotionId(motion.getMotionId());
            settingMotion.setName(motion.getName());
            settingMotion.setValueType(motion.getValueType());
            ClassSettingMotion.addMotion(context, settingMotion);

            // The returned list must accept add, since a default set is appended to it when it is
            // empty.
            List<ClassSettingSet> sets = ClassSettingSet.recentSetsForMotion(context, settingMotion, studentId, calendarId);
            if (sets.isEmpty()) {
                ClassSettingSet set = new ClassSettingSet();
                // The default set takes the motion's default value as weight and its default times
                // as reps.
                set.setWeight(motion.getDefaultValue());
                set.setReps(motion.getDefaultTimes());
                sets.add(set);
            }
            // Every set, copied or default, is tagged with this entry, part and motion before it
            // is written, so it is stored under this class's plan.
            for (ClassSettingSet set : sets) {
                set.setCalendarId(calendarId);
                set.setPartId(motion.getPartId());
                set.setMotionId(motion.getMotionId());
                ClassSettingSet.updateSet(context, set);
            }
        }
        // One rebuild after the whole batch instead of one per motion.
        initViews();
    }

    private void addPart(long partId) {
        // A part already on this entry is not added twice.
        List<ClassSettingPart> parts = ClassSettingPart.partsByCalendarId(getContext(), calendarId);
        for (ClassSettingPart part : parts) {
            if (part.getPartId() == partId) {
                return;
            }
        }
        ClassSettingPart settingPart = new ClassSettingPart();
        settingPart.setCalendarId(calendarId);
        settingPart.setPartId(partId);
        // Built-in parts are looked up first; any other id is read from the custom parts in the
        // store.
        ClassPart classPart = ClassPart.classPartByPartId(partId);
        if (classPart != null) {
            settingPart.setName(classPart.getName());
        } else {
            settingPart.setName(CustomPart.getByPartId(getContext(), partId).getName());
        }
        ClassSettingPart.addPart(getContext(), settingPart);
    }

    private List<ClassSettingMotion> motions() {
        List<ClassSettingMotion> motions = ClassSettingMotion.motionsByCalendarId(getContext(), calendarId);
        // Null from the store becomes an empty list, so callers can loop without checks.
        return motions == null ? new ArrayList<ClassSettingMotion>() : motions;
    }

    private List<ClassSettingSet> sets(ClassSettingMotion motion) {
        List<ClassSettingSet> sets = ClassSettingSet.setsByMotion(getContext(), motion);
        return sets == null ? new ArrayList<ClassSettingSet>() : sets;
    }

    private void initViews() {
        // Rebuilt from scratch each time: per motion a header with delete, its sets and an add
        // row, then the footer.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final ClassSettingMotion motion : motions()) {
            View motionView = inflater.inflate(R.layout.item_class_edit_motion, null);
            ((TextView) motionView.findViewById(R.id.motion_name)).setText(motion.getName());
            motionView.findViewById(R.id.btn_delete).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteMotion(motion);
                }
            });
            container.addView(motionView);

            // The sets captured here serve the add row below; since every change rebuilds the
            // views, they still match the store when the row is tapped.
            final List<ClassSettingSet> sets = sets(motion);
            for (int i = 0; i < sets.size(); i++) {
                container.addView(setView(inflater, motion, sets.get(i), i));
            }

            View addView = inflater.inflate(R.layout.item_class_edit_set_add, null);
            addView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 新的一组沿用上一组的数值
                    ClassSettingSet set = new ClassSettingSet();
                    set.setCalendarId(calendarId);
                    set.setPartId(motion.getPartId());
                    set.setMotionId(motion.getMotionId());
                    // With no sets yet, the new set keeps the values a new ClassSettingSet starts
                    // with.
                    if (sets.size() > 0) {
                        set.setWeight(sets.get(sets.size() - 1).getWeight());
                        set.setReps(sets.get(sets.size() - 1).getReps());
                    }
                    ClassSettingSet.updateSet(getContext(), set);
                    initViews();
                }
            });
            container.addView(addView);
        }

        View footer = inflater.inflate(R.layout.item_edit_class_motion_footer, null);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doAddPartClick();
                }
            }
        });
        container.addView(footer);
    }

    private View setView(LayoutInflater inflater, final ClassSettingMotion motion, final ClassSettingSet set, int index) {
        // Sets are named by their place in the list, counting from 1.
        View view = inflater.inflate(R.layout.item_class_edit_set, null);
        ((TextView) view.findViewById(R.id.set_name)).setText("第" + (index + 1) + "组");
        TextView info = (TextView) view.findViewById(R.id.set_info);
        TextView rest = (TextView) view.findViewById(R.id.rest_seconds_tv);
        // A timed motion keeps the training seconds as weight and the rest seconds as reps.
        if (motion.getValueType() == ClassMotion.ValueType.Time) {
            info.setText("训练 " + time(set.getWeight()));
            rest.setText("休息 " + time(set.getReps()));
        } else {
            info.setText(set.getWeight() + "kg x " + set.getReps());
            rest.setVisibility(View.GONE);
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IPicker picker;
                // Timed motions get TimePicker and others SetPicker, both loaded with the set's
                // two current values.
                if (motion.getValueType() == ClassMotion.ValueType.Time) {
                    picker = new TimePicker(getContext(), motion);
                } else {
                    picker = new SetPicker(getContext(), motion);
                }
                picker.setWeight(set.getWeight());
                picker.setRep(set.getReps());
                picker.setListener(new IPicker.PickerListener() {
                    @Override
                    public void onDataChanged(IPicker p, int weight, int rep) {
                        // The picked values overwrite this set in the store, and the list is
                        // rebuilt.
                        set.setWeight(weight);
                        set.setReps(rep);
                        ClassSettingSet.updateSet(getContext(), set);
                        initViews();
                    }
                });
                picker.show(EditClass.this);
            }
        });
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press removes the set at once, with no confirmation; returning true keeps
                // it from also counting as a click.
                ClassSettingSet.deleteSet(getContext(), set);
                initViews();
                return true;
            }
        });
        return view;
    }

    private void deleteMotion(ClassSettingMotion motion) {
        Context context = getContext();
        // Sets go before their motion; the parts are checked after both are gone.
        ClassSettingSet.deleteSets(context, sets(motion));
        ClassSettingMotion.deleteMotion(context, motion);
        // The part goes with its last motion.
        for (ClassSettingPart part : ClassSettingPart.partsByCalendarId(context, calendarId)) {
            List<ClassSettingMotion> left = ClassSettingMotion.motionsByPart(context, part);
            // A null list keeps the part; only an empty one removes it.
            if (left != null && left.isEmpty()) {
                ClassSettingPart.deletePart(context, part);
            }
        }
        initViews();
    }

    private String time(int seconds) {
        // Minutes are not capped at 59: 90 gives "01:30" and 3600 gives "60:00".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
