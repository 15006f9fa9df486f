/*
 * Builds a bottom dialog with four wheels, minutes and seconds for the xunlian time and for the
 * xiuxi time, and converts between those wheels and two totals in seconds. The IPicker weight slot
 * carries the xunlian total and the rep slot carries the xiuxi total, so callers that handle any
 * IPicker the same way can store both. initDatas must run before initPicker, since the wheel
 * ranges come from the list sizes. OK reads the current totals, passes them to the listener with
 * this picker and closes the dialog, while close only dismisses it.
 */
package com.syritix.coachapp.component.editclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.syritix.coachapp.R;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.db.entity.ClassSettingMotion;

import java.util.ArrayList;
import java.util.List;

public class TimePicker implements IPicker {

    private Context context;
    private ClassSettingMotion classSettingMotion;

    private BottomDialog dialog;
    private NumberPicker xunlianMinutePicker;
    private NumberPicker xunlianSecondPicker;
    private NumberPicker xiuxiMinutePicker ;
    private NumberPicker xiuxiSecondPicker ;

    private List<Integer> xunlianMinutes;
    private List<Integer> xunlianSeconds;
    private List<Integer> xiuxiMinutes;
    private List<Integer> xiuxiSeconds;

    private IPicker.PickerListener listener;

    public TimePicker(Context context , ClassSettingMotion classSettingMotion){
        this.context = context;
        this.classSettingMotion = classSettingMotion;
        initDatas();


        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_time_picker,null);
        initPicker(view);

        dialog = new BottomDialog(view,context);
        dialog.setListener(new BottomDialog.BottomDialogListener() {
            @Override
            public void onOkBtnClick() {
               if(listener != null){
                   // Read from the wheels at the moment of the tap, so the listener gets whatever
                   // the user scrolled to.
                   int weight = getWeight();
                   int rep = getRep();
                   listener.onDataChanged(TimePicker.this,weight,rep);

               }
               dialog.dismiss();
            }

            @Override
            public void onCloseBtnClick() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void show(View parent) {
        dialog.show(parent);
    }

    // Training time in seconds
    @Override
    public int getWeight() {
        int xunlianMinute = xunlianMinutes.get(xunlianMinutePicker.getValue());
        int xunlianSecond = xunlianSeconds.get(xunlianSecondPicker.getValue());
        // For example, minute index 2 and second index 5 give 125 seconds; the largest possible
        // total is 90 * 60 + 59 = 5459.
        int time = xunlianMinute * 60 + xunlianSecond;
        return time;
    }

    @Override
    public void setWeight(int weight) {
        // Splits seconds into whole minutes and a remainder, e.g. 125 becomes 2 minutes and 5
        // seconds; for non-negative input the remainder is always 0 to 59.
        int minute = weight / 60;
        int second = weight - minute * 60;

        int index = 0 ;
        for(Integer integer : xunlianMinutes ){
            // The Integer is unboxed for the comparison; a minute above 90 matches nothing, so
            // that wheel keeps its position.
            if(integer == minute){
                 xunlianMinutePicker.setValue(index);
            }
            index ++;
        }

        index = 0;
        for(Integer integer : xunlianSeconds){
            if(integer == second){
                xunlianSecondPicker.setValue(index);
            }
            index ++;
        }
    }

    // Rest time in seconds
    @Override
    public int getRep() {
        int xiuxiMinute = xiuxiMinutes.get(xiuxiMinutePicker.getValue());
        int xiuxiSecond = xiuxiSeconds.get(xiuxiSecondPicker.getValue());
        return xiuxiMinute * 60 + xiuxiSecond;
    }

    @Override
    public void setRep(int rep) {
        // Same split as in setWeight, applied to the xiuxi wheels.
        int minute = rep / 60;
        int second = rep - minute * 60;

        int index = 0;
        for(Integer integer : xiuxiMinutes ){
            if(integer == minute){
                xiuxiMinutePicker.setValue(index);
            }
            index ++;
        }

        index = 0;
        for(Integer integer : xiuxiSeconds){
            if(integer == second){
                xiuxiSecondPicker.setValue(index);
            }
            index ++;
        }
    }

    @Override
    public void setListener(PickerListener listener) {
        this.listener = listener;
    }

    private void initPicker(View view){
        xunlianMinutePicker = (NumberPicker) view.findViewById(R.id.xunlian_minute_picker);
        // Labels and range both come from the list size, so each wheel position has a label.
        xunlianMinutePicker.setDisplayedValues(dataToArray(xunlianMinutes));
        xunlianMinutePicker.setMinValue(0);
        xunlianMinutePicker.setMaxValue(xunlianMinutes.size() - 1);

        xunlianSecondPicker = (NumberPicker) view.findViewById(R.id.xunlian_second_picker);
        xunlianSecondPicker.setDisplayedValues(dataToArray(xunlianSeconds));
        xunlianSecondPicker.setMinValue(0);
        xunlianSecondPicker.setMaxValue(xunlianSeconds.size() - 1);

        xiuxiMinutePicker = (NumberPicker) view.findViewById(R.id.xiuxi_minute_picker);
        xiuxiMinutePicker.setDisplayedValues(dataToArray(xiuxiMinutes));
        xiuxiMinutePicker.setMinValue(0);
        xiuxiMinutePicker.setMaxValue(xiuxiMinutes.size() - 1);

        xiuxiSecondPicker = (NumberPicker) view.findViewById(R.id.xiuxi_second_picker);
        xiuxiSecondPicker.setDisplayedValues(dataToArray(xiuxiSeconds));
        xiuxiSecondPicker.setMinValue(0);
        xiuxiSecondPicker.setMaxValue(xiuxiSeconds.size() - 1);


    }

    private String[] dataToArray(List<Integer> list){
        String[] results = new String[list.size()];
        for(int i =0; i < list.size(); i ++ ){
            // The label is the index rather than the list value; the two agree because every list
            // starts at 0 and counts up by 1.
            results[i] = "" +i;
        }
        return results;
    }



    private void initDatas(){
        xunlianMinutes = new ArrayList<>();
        xunlianSeconds = new ArrayList<>();
        xiuxiMinutes = new ArrayList<>();
        xiuxiSeconds = new ArrayList<>();

        // Minutes run from 0 to 90 inclusive (91 entries) and seconds from 0 to 59, which caps
        // each total at 5459 seconds.
        for(int i = 0; i <=90; i ++){
            xunlianMinutes.add(i);
            xiuxiMinutes.add(i);
        }

        for(int i = 0; i < 60; i ++) {
            xunlianSeconds.add(i);
            xiuxiSeconds.add(i);
        }


    }

    /**
     * Declares a callback taking this picker plus the xunlian and xiuxi times; the dialog's OK
     * button reports through IPicker.PickerListener instead.
     */
    public interface TimePickerListener{

        void onDataChanged(TimePicker timePicker, int xunlianTime , int xiuxiTime);
    }


}
