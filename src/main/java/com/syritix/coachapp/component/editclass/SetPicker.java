/*
 * Builds a bottom dialog with two wheels, one for a weight and one for a rep count, for a single
 * motion of a class setting. The constructor looks up the motion to get its weight step, fills the
 * value lists, then inflates the layout and binds the wheels, so the lists must exist before
 * initPicker runs. The wheels work on indices: setWeight and setRep map a value to its index. On
 * OK, the chosen indices are mapped back to values and handed to the listener together with this
 * picker.
 */
package com.syritix.coachapp.component.editclass;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.syritix.coachapp.R;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.db.entity.ClassMotion;
import com.syritix.coachapp.db.entity.ClassSettingMotion;

import java.util.ArrayList;
import java.util.List;

public class SetPicker implements IPicker {

    private final String TAG = "SetPicker";
    private ClassSettingMotion classSettingMotion;
    private BottomDialog dialog;
    private Context context;

    private NumberPicker weightPicker;
    private NumberPicker repsPicker;

    private List<Integer> weights;
    private List<Integer> reps;

    private int weight;
    private int rep;

    private ClassMotion classMotion;
    private PickerListener listener;
    public SetPicker(Context context,ClassSettingMotion classSettingMotion){

        this.classSettingMotion = classSettingMotion;
        // Loaded before initWeights because that method reads the motion's value step.
        this.classMotion = ClassMotion.getMotionByMotionId(classSettingMotion.getMotionId());
        initWeights();
        initReps();


        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_set_picker,null);
        initPicker(view);

        dialog = new BottomDialog(view,context);
        dialog.setListener(new BottomDialog.BottomDialogListener() {
            @Override
            public void onOkBtnClick() {
                Log.i(TAG,"onOkBtnClick");
                if(listener != null) {
                    // Wheel values are indices into weights and reps, so they are turned back into
                    // real values here before reaching the listener.
                    int weight = weights.get(weightPicker.getValue());
                    int rep = reps.get(repsPicker.getValue());
                    listener.onDataChanged(SetPicker.this, weight, rep);
                }
            }

            @Override
            public void onCloseBtnClick() {
                Log.i(TAG, "onCloseBtnCLick");
            }
        });
    }

    @Override
    public void show(View parent) {
        dialog.show(parent);
    }

    private void initPicker(View parent){
        weightPicker = (NumberPicker) parent.findViewById(R.id.weight_picker);
        // There is one label per list item and the range is 0 to size - 1, so each wheel position
        // shows the value stored at that index.
        weightPicker.setDisplayedValues(weightText());
        weightPicker.setMinValue(0);
        weightPicker.setMaxValue(weights.size() - 1);

        repsPicker = (NumberPicker) parent.findViewById(R.id.reps_picker);
        repsPicker.setDisplayedValues(repText());
        repsPicker.setMinValue(0);
        repsPicker.setMaxValue(reps.size() - 1);
    }

    private String[] weightText(){
        String[] results = new String[weights.size()];
        int index = 0;
        for(Integer weight : weights){
            results[index] = "" + weight;
            index ++;
        }
        return results;
    }

    private String[] repText(){
        String[] results = new String[reps.size()];
        int index = 0;
        for(Integer rep : reps) {
            results[index] = "" + rep;
            index++;
        }
        return results;
    }

    private void initReps(){
        reps = new ArrayList<>();
        // Gives 99 entries, 1 to 99, so there is no zero-rep choice.
        for(int i = 1 ; i < 100; i ++){
            reps.add(i);
        }
    }

    private void initWeights(){
        weights = new ArrayList<>();
        int step = classMotion.getValueStep();
        // A step of 0 would make i % step divide by zero, so it is treated as 1, which offers
        // every weight from 0 to 399.
        if(step == 0){
            step = 1;
        }

        // Only offer weights that are multiples of the motion's step
        for(int i = 0; i < 400; i ++){
            // For example, a step of 5 keeps 0, 5, ..., 395, which is 80 entries, so wheel index 3
            // means weight 15.
            if(i % step == 0) {
                weights.add(i);
            }
        }
    }

    @Override
    public void setListener(PickerListener listener) {
        this.listener = listener;
    }

    @Override
    public int getRep() {
        return this.rep;
    }

    @Override
    public void setRep(int rep) {
        this.rep = rep;

        // Linear search for the matching entry; if rep is outside 1 to 99 the wheel keeps its
        // current position while the field still stores rep.
        for(int i =0; i < reps.size(); i ++){
            if(reps.get(i) == rep){
                repsPicker.setValue(i);
            }
        }
    }

    @Override
    public int getWeight() {
        return this.weight;
    }

    @Override
    public void setWeight(int weight) {
        this.weight = weight;

        // Same lookup for weight; a value that is not a multiple of the step, or is 400 or more,
        // leaves the wheel where it is.
        for(int i =0; i < weights.size(); i ++){
            if(weights.get(i) == weight){
                weightPicker.setValue(i);
            }
        }
    }
}
