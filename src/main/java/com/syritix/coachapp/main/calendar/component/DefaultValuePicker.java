/*
 * Wraps a NumberPicker in a BottomDialog and offers the whole numbers 0 through 200. When the
 * dialog's OK button is pressed, the chosen number goes to the listener. The constructor builds
 * the value list, inflates the layout, configures the picker, and then wraps that view in the
 * dialog. show only displays that dialog. Closing the dialog reports nothing.
 */
package com.syritix.coachapp.main.calendar.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.syritix.coachapp.R;
import com.syritix.coachapp.component.dialog.BottomDialog;

import java.util.ArrayList;
import java.util.List;

public class DefaultValuePicker {
    public interface DefaultValuePickerListener {
        void valueChanged(DefaultValuePicker defaultValuePicker, int value);
    }

    View contentView;
    BottomDialog dialog;
    NumberPicker numberPicker;
    private List<Integer> values;
    /**
     * Starting selection, used as a picker index in initNumberPicker.
     */
    private int value;

    private DefaultValuePickerListener listener;

    public void show(View parent) {
        dialog.show(parent);
    }

    public DefaultValuePickerListener getListener() {
        return listener;
    }

    public void setListener(DefaultValuePickerListener listener) {
        this.listener = listener;
    }

    private Context context;

    public DefaultValuePicker(Context context, int value) {
        this.context = context;

        this.value = value;

        this.values = new ArrayList<>();
        // The loop is inclusive, so there are 201 entries, and entry i holds i, making picker
        // index and number the same.
        for (int i = 0; i <= 200; i++)
            this.values.add(i);

        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_default_value, null);

        // This must follow the inflate above, because the picker is looked up inside contentView.
        this.initNumberPicker();

        this.dialog = new BottomDialog(this.contentView, context);

        this.dialog.setListener(new BottomDialog.BottomDialogListener() {
            @Override
            public void onOkBtnClick() {
                if(listener != null) {
                    // The picker position is mapped back through values; because values.get(i) ==
                    // i, position 37 yields 37.
                    int value = DefaultValuePicker.this.values.get(numberPicker.getValue());
                    listener.valueChanged(DefaultValuePicker.this, value);
                }
            }

            @Override
            public void onCloseBtnClick() {

            }
        });
    }

    private void initNumberPicker() {
        this.numberPicker = (NumberPicker) contentView.findViewById(R.id.default_value_picker);

        // There is one label per entry, so the 201 labels match the range 0 to size() - 1 = 200
        // set next.
        this.numberPicker.setDisplayedValues(genDisplayedValues());
        this.numberPicker.setMaxValue(this.values.size() - 1);
        this.numberPicker.setMinValue(0);
        // The value is taken as an index, which lines up with the number only because each entry
        // equals its index.
        this.numberPicker.setValue(value);
    }

    private String[] genDisplayedValues() {
        String[] displayedValues = new String[values.size()];
        for(int i = 0; i < values.size(); i++) {
            // Entry i becomes the label "i".
            displayedValues[i] = "" + String.valueOf(values.get(i));
        }

        return displayedValues;
    }
}
