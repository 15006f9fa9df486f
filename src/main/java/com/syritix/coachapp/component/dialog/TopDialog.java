/*
 * Wraps a caller-supplied view in a full-screen popup inflated from component_top_dialog, with the
 * same title bar, OK and close wiring as BottomDialog. The constructor inserts the view into the
 * content container and calls init. show offsets the window vertically by the anchor's y position.
 * OK and close call the optional listener and then dismiss, while a frame tap dismisses silently.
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

public class TopDialog extends PopupWindow {
    private View contentView;
    BottomDialogListener listener;

    /**
     * The passed view must be parentless, because addView throws for a view that already has a
     * parent. The null inflate root means the XML root's layout params are dropped in favour of
     * the popup size.
     */
    public TopDialog(View view, final Context context) {
        super(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        View v = LayoutInflater.from(context).inflate(R.layout.component_top_dialog,null);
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
        // This listener is kept, so taps on the inserted view are swallowed rather than dismissing
        // the popup.
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // init overwrites the root's no-op listener set just above with one that dismisses.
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
     * INVISIBLE hides both icons but still reserves their space in the title bar.
     */
    public void setTitleImageGone() {
        ImageView left = (ImageView)contentView.findViewById(R.id.closeIv);
        ImageView right = (ImageView)contentView.findViewById(R.id.okIv);

        left.setVisibility(View.INVISIBLE);
        right.setVisibility(View.INVISIBLE);
    }

    /**
     * With Gravity.CENTER the y offset shifts the window from its centred position, and the float
     * from getY is truncated, so an anchor at 120.7 moves it down 120 px.
     */
    public void show(View view) {
        showAtLocation(view, Gravity.CENTER, 0, (int)view.getY());
    }

    public void setListener(BottomDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The OK and close handlers notify the listener, if set, before dismissing, so callbacks see
     * the popup still showing.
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
        // This replaces the constructor's root listener, so a tap on the frame outside the
        // inserted view closes the popup without any listener callback.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * This is a distinct type from BottomDialog.BottomDialogListener despite the same name, so a
     * listener written for one cannot be passed to the other.
     */
    public interface BottomDialogListener {
        void onOkBtnClick();
        void onCloseBtnClick();
    }
}
