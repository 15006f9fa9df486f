/*
 * A fragment that only inflates the personal_workout_fragment layout, with no state or behaviour
 * of its own.
 */
package com.syritix.coachapp.main.calendar;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syritix.coachapp.R;

public class PersonalWorkoutFragment extends Fragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.personal_workout_fragment,container,false);
    }
}
