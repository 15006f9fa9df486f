/*
 * Picks a weight in tenths from a bottom dialog with two NumberPickers: whole values 30 to 150,
 * and tenths 0 to 9. Pressing OK adds the two, stores the sum and notifies any listener each time.
 * Closing does nothing. setWeight splits a float back into the two positions.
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

public class WeightPicker {
    private List<Integer> weights;
    private List<Integer> weights2;

    private float weight;

    WeightPicker.WeightPickerListener listener;
    private Context context;

    BottomDialog dialog;
    private NumberPicker weightPicker1;
    private NumberPicker weightPicker2;

    public WeightPicker(Context context, final float weight) {
        this.context = context;
        initValues();

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_weight_picker, null);

        weightPicker1 = (NumberPicker) view.findViewById(R.id.picker1);
        weightPicker1.setMinValue(0);
        weightPicker1.setMaxValue(weights.size() - 1);
        weightPicker1.setDisplayedValues(weightDisplayValues(weights));

        weightPicker2 = (NumberPicker) view.findViewById(R.id.picker2);
        weightPicker2.setMinValue(0);
        weightPicker2.setMaxValue(weights2.size() - 1);
        weightPicker2.setDisplayedValues(weightDisplayValues(weights2));

        dialog = new BottomDialog(view, context);
        dialog.setTitle("选择体重");
        dialog.setListener(new BottomDialog.BottomDialogListener() {
            @Override
            public void onOkBtnClick() {
                // Each position maps back through its list; for example, positions 42 and 4 give
                // 72 + 4 / 10f = 72.4.
                float w = weights.get(weightPicker1.getValue());
                w += weights2.get(weightPicker2.getValue()) / 10f;
                WeightPicker.this.weight = w;
                    if (listener != null) {
                        listener.valueChanged(WeightPicker.this, w);
                    }
            }

            @Override
            public void onCloseBtnClick() {

            }
        });
        // Runs after both pickers have their ranges, since setValue depends on them.
        setWeight(weight);
    }

    public void show(View parent) {
        dialog.show(parent);
    }

    /**
     * The 121 whole values give positions 0–120, and position i stands for 30 + i.
     */
    private void initValues() {
        weights = new ArrayList<>();
        for (int i = 30; i <= 150; i++) {
            weights.add(i);
        }

        weights2 = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            weights2.add(i);
        }
    }

    private String[] weightDisplayValues(List<Integer> weights) {
        String[] result = new String[weights.size()];
        for (int i = 0; i < weights.size(); i++) {
            result[i] = "" + String.valueOf(weights.get(i));
        }
        return result;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
        // Both parts come from the same rounded tenths, so 60.96 sets 61 and 0, and the pickers
        // then show 61.0.
        int w1 = Math.round(weight * 10) / 10;
        // 四舍五入取小数位，避免浮点误差（如60.3得到2）
        int w2 = Math.round(weight * 10) % 10;
        // Finds the whole-number position by linear search; for example, 72 stops at i = 42. A
        // whole value outside 30–150 leaves i at 121, which is passed to setValue as is.
        int i = 0;
        for (int w : weights) {
            if (w == w1) {
                break;
            }
            i++;
        }
        weightPicker1.setValue(i);

        // For weights of zero or more, w2 is 0–9 and always matches, so i ends equal to w2.
        i = 0;
        for (int w : weights2) {
            if (w == w2) {
                break;
            }
            i++;
        }
        weightPicker2.setValue(i);
    }

    public WeightPickerListener getListener() {
        return listener;
    }

    public void setListener(WeightPickerListener listener) {
        this.listener = listener;
    }

    public interface WeightPickerListener {
        void valueChanged(WeightPicker picker, float weight);
    }
}
