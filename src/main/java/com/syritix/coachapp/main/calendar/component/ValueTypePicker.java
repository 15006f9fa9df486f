/*
 * Shows a full-screen PopupWindow that offers two value types, weight and time, and reports the
 * tapped one to a listener. The constructor puts a check mark on the current type from the value
 * passed in. Tapping an option moves the check mark, dismisses the popup and notifies the
 * listener. Tapping the background only dismisses the popup.
 */
package com.syritix.coachapp.main.calendar.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.syritix.coachapp.R;

public class ValueTypePicker {

    public interface ValueTypeListener {
        void onValueChanged(ValueTypePicker picker, int type);
    }

    private PopupWindow popupWindow;

    private ValueTypeListener valueTypeListener;

    /**
     * Keeps the constructor argument; only the constructor reads it, to choose the initial check
     * mark.
     */
    private int value;

    private Context context;

    /**
     * These codes are passed to onValueChanged: 0 for weight and 1 for time.
     */
    public interface Value {
        public final static int Weight = 0;
        public final static int Time = 1;
    }

    public ValueTypePicker(Context context, int value) {
        this.value = value;

        // Both dimensions are MATCH_PARENT, so the inflated root fills the screen and catches taps
        // outside the two options.
        this.popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.dialog_value_type, null);

        // The options below are clickable themselves, so their taps stop there; only taps
        // elsewhere on the root reach this dismiss-only handler.
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        final View valueWeight = view.findViewById(R.id.value_weight);
        final View valueTime = view.findViewById(R.id.value_time);

        valueWeight.setClickable(true);
        valueWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One mark is shown and the other hidden, so exactly one check mark stays visible
                // within this view.
                View imageView = valueWeight.findViewById(R.id.ok_image_weight);
                imageView.setVisibility(View.VISIBLE);

                View imageView2 = valueTime.findViewById(R.id.ok_image_time);
                imageView2.setVisibility(View.GONE);

                // The popup is dismissed before the listener runs, so a listener that opens
                // another screen finds this popup already closed.
                popupWindow.dismiss();
                if(valueTypeListener != null) {
                    valueTypeListener.onValueChanged(ValueTypePicker.this, Value.Weight);
                }
            }
        });

        valueTime.setClickable(true);
        valueTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View imageView = valueWeight.findViewById(R.id.ok_image_weight);
                imageView.setVisibility(View.GONE);

                imageView = valueTime.findViewById(R.id.ok_image_time);
                imageView.setVisibility(View.VISIBLE);

                popupWindow.dismiss();
                if(valueTypeListener != null) {
                    valueTypeListener.onValueChanged(ValueTypePicker.this, Value.Time);
                }
            }
        });

        popupWindow.setContentView(view);

        View imageView = null;
        // Any value other than Value.Time (1) marks weight. Only one mark is made visible here;
        // the other keeps whatever visibility the layout declares.
        if(value == Value.Time) {
            imageView = view.findViewById(R.id.ok_image_time);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView = view.findViewById(R.id.ok_image_weight);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public ValueTypeListener getValueTypeListener() {
        return this.valueTypeListener;
    }

    public void setValueTypeListener(ValueTypeListener valueTypeListener) {
        this.valueTypeListener = valueTypeListener;
    }
}
