/*
 * Shows a NumberPicker in a bottom dialog for a count from 0 to 999, where a picker position
 * equals the count itself. The OK button stores the picked count and notifies the listener only
 * when it differs from the stored one. Closing the dialog does nothing.
 */
package com.syritix.coachapp.component.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.syritix.coachapp.R;
import com.syritix.coachapp.component.dialog.BottomDialog;

import java.util.ArrayList;
import java.util.List;

public class ClassNumPicker {
    private Context context;
    private NumberPicker numberPicker;
    private long num;
    private List<Integer> nums;
    private BottomDialog dialog;
    private ClassNumPickerListener listener;

    public ClassNumPicker(Context context, final long num) {
        this.context = context;
        initValues();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_class_num_picker, null);
        numberPicker = (NumberPicker) view.findViewById(R.id.height_picker);
        numberPicker.setMaxValue(nums.size() - 1);
        numberPicker.setMinValue(0);
        numberPicker.setDisplayedValues(displayValues());
        // setHeight needs the range set above, so it has to come after setMaxValue.
        setHeight(num);

        dialog = new BottomDialog(view, context);
        dialog.setTitle("选择课程数");
        dialog.setListener(new BottomDialog.BottomDialogListener() {
            @Override
            public void onOkBtnClick() {
                int i = numberPicker.getValue();
                int h = nums.get(i);
                // Compares the int pick with the long stored count. For example, with 5 stored,
                // picking 5 gives no callback, while picking 7 stores 7 and reports 7.
                if (h != ClassNumPicker.this.num) {
                    ClassNumPicker.this.num = h;
                    if (listener != null) {
                        listener.valueChanged(ClassNumPicker.this, h);
                    }
                }
            }

            @Override
            public void onCloseBtnClick() {

            }
        });
    }

    public void show(View parent) {
        dialog.show(parent);
    }

    /**
     * Fills 0 to 999 in order, so index i holds i and the picker range is 0–999.
     */
    private void initValues() {
        nums = new ArrayList<>();
        for (int i = 0; i <= 999; i++) {
            nums.add(i);
        }
    }

    private String[] displayValues() {
        String[] result = new String[nums.size()];
        for (int i = 0; i < nums.size(); i++) {
            result[i] = "" + String.valueOf(nums.get(i));
        }
        return result;
    }

    public long getHeight() {
        return num;
    }

    /**
     * Finds the position by linear search. A count outside 0–999 leaves i at 1000, which is passed
     * to setValue as is.
     */
    public void setHeight(long height) {
        this.num = height;
        int i = 0;
        for (int h : nums
                ) {
            if (height == h) {
                break;
            }
            i++;
        }
        numberPicker.setValue(i);
    }

    public ClassNumPickerListener getListener() {
        return listener;
    }

    public void setListener(ClassNumPickerListener listener) {
        this.listener = listener;
    }

    public interface ClassNumPickerListener {
        void valueChanged(ClassNumPicker picker, int height);
    }
}
