/*
 * Shows a bottom-dialog NumberPicker for a height from 140 to 220, where position i stands for 140
 * + i. Pressing OK stores the picked height and notifies any listener each time, even when the
 * value is unchanged. Closing does nothing.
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

public class HeightPicker {
    private Context context;
    private NumberPicker numberPicker;
    private int height;
    private List<Integer> heights;
    private BottomDialog dialog;
    private HeightPickerListener listener;

    public HeightPicker(Context context, final int height) {
        this.context = context;
        initValues();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_height_picker, null);
        numberPicker = (NumberPicker) view.findViewById(R.id.height_picker);
        numberPicker.setMaxValue(heights.size() - 1);
        numberPicker.setMinValue(0);
        numberPicker.setDisplayedValues(displayValues());
        // setHeight needs the range set above, so it must follow setMaxValue.
        setHeight(height);

        dialog = new BottomDialog(view, context);
        dialog.setTitle("选择身高");
        dialog.setListener(new BottomDialog.BottomDialogListener() {
            @Override
            public void onOkBtnClick() {
                int i = numberPicker.getValue();
                // The position maps back through the list; for example, position 35 gives 175.
                int h = heights.get(i);
                HeightPicker.this.height = h;
                    if (listener != null) {
                        listener.valueChanged(HeightPicker.this, h);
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
     * Adds 81 entries, 140 through 220, so the picker range is 0–80.
     */
    private void initValues() {
        heights = new ArrayList<>();
        for (int i = 140; i <= 220; i++) {
            heights.add(i);
        }
    }

    private String[] displayValues() {
        String[] result = new String[heights.size()];
        for (int i = 0; i < heights.size(); i++) {
            result[i] = "" + String.valueOf(heights.get(i));
        }
        return result;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Uses a linear search for the position; for example, 175 stops at i = 35. A height outside
     * 140–220 leaves i at 81, which goes to setValue as is.
     */
    public void setHeight(int height) {
        this.height = height;
        int i = 0;
        for (int h : heights
                ) {
            if (height == h) {
                break;
            }
            i++;
        }
        numberPicker.setValue(i);
    }

    public HeightPickerListener getListener() {
        return listener;
    }

    public void setListener(HeightPickerListener listener) {
        this.listener = listener;
    }

    public interface HeightPickerListener {
        void valueChanged(HeightPicker picker, int height);
    }
}
