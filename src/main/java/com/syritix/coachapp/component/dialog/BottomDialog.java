/*
 * Wraps a caller-supplied view in a full-screen popup inflated from component_bottom_dialog, which
 * has a title bar, an OK button and a close button. The constructor puts the view into the
 * layout's content container and wires the clicks through init. Callers then set a title and a
 * listener and call show. OK and close call the optional listener first and then dismiss, while a
 * tap on the frame outside the inserted view dismisses without calling it.
 */
package com.syritix.coachapp.component.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritix.coachapp.R;

public class BottomDialog extends PopupWindow {
    private View contentView;
    BottomDialogListener listener;

    /**
     * The view must not already have a parent, since adding it to the content container would
     * throw otherwise. Inflating with a null root drops the XML root's own layout params, so the
     * popup's MATCH_PARENT size governs the window.
     */
    public BottomDialog(View view, final Context context) {
        super(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        View v = LayoutInflater.from(context).inflate(R.layout.component_bottom_dialog,null);
        LinearLayout content = (LinearLayout)v.findViewById(R.id.content);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp2);
        content.addView(view);

        contentView = v;
        // Consume clicks on the frame and the content so they don't reach the dismissing handler
        contentView.setClickable(true);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // This no-op listener stays in place, so taps on the inserted view are consumed and never
        // reach the frame's dismissing listener.
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // init replaces the no-op listener set on contentView above with a dismissing one, so only
        // the inserted view keeps swallowing its taps.
        init(contentView);
        setContentView(contentView);
    }

    public void setTitle(String title) {
        TextView name = (TextView)contentView.findViewById(R.id.name);
        name.setText(title);
    }

    public void setTitleGone() {
        RelativeLayout titleBar = (RelativeLayout)contentView.findViewById(R.id.title_bar);
        titleBar.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps both icons' space reserved in the title bar layout.
     */
    public void setTitleImageGone() {
        ImageView left = (ImageView)contentView.findViewById(R.id.closeIv);
        ImageView right = (ImageView)contentView.findViewById(R.id.okIv);

        left.setVisibility(View.INVISIBLE);
        right.setVisibility(View.INVISIBLE);
    }

    /**
     * The window is as large as its parent, so the anchor mainly supplies the window token, and
     * zero offsets from Gravity.CENTER leave it covering the parent.
     */
    public void show(View view) {
        showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    public void setListener(BottomDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Each button handler calls the listener, if one is set, before dismissing, so the callback
     * runs while the popup is still showing.
     */
    private void init(View view) {
        TextView imageBtn = (TextView)view.findViewById(R.id.btn_ok);
        imageBtn.setClickable(true);
        imageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onOkBtnClick();
                }
                dismiss();
            }
        });

        TextView closeBtn = (TextView)view.findViewById(R.id.btn_close);
        closeBtn.setClickable(true);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCloseBtnClick();
                }
                dismiss();
            }
        });

        view.setClickable(true);
        // This replaces the constructor's listener on the root, so a tap on the frame around the
        // inserted view dismisses without notifying the listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * These are callbacks for the two buttons only, and neither runs when a frame tap dismisses
     * the popup.
     */
    public interface BottomDialogListener {
        void onOkBtnClick();
        void onCloseBtnClick();
    }
}
