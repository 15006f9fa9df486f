package com.syritix.coachapp.component.editclass;

import android.view.View;

/**
 * Picks the two values of one set: weight and reps (SetPicker), or training and rest seconds
 * (TimePicker).
 */
public interface IPicker {

    interface PickerListener {
        void onDataChanged(IPicker picker, int weight, int rep);
    }

    void show(View parent);

    void setListener(PickerListener listener);

    int getRep();

    void setRep(int rep);

    int getWeight();

    void setWeight(int weight);
}
