/*
 * Base activity that gives each subclass a shared navigation bar and tracks when the app comes
 * back to the foreground. A subclass calls setChildContentView, which loads the home layout, puts
 * the subclass layout inside it and then binds the bar views through initActionBar. The bar
 * setters only work after that call. onResume and onStop share the static GlobalData.isActive
 * flag, so toForeground runs once per return to the foreground rather than on every resume.
 * toForeground reloads logs, may check for an update and broadcasts ToForeground.
 */
package com.syritix.coachapp.basic;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syritix.coachapp.R;
import com.syritix.coachapp.db.entity.KeyValues;
import com.syritix.coachapp.manager.DataManager;
import com.syritix.coachapp.manager.UpdateManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BasicActivity extends FragmentActivity implements IActivity {
    /**
     * These bar view fields stay null until setChildContentView has run initActionBar. Calling any
     * bar setter before that throws NullPointerException.
     */
    public TextView mBackIcon;
    public ImageView mBackIconImageView;
    protected TextView mRightIcon;
    protected ImageView mRightIconImageView;
    protected TextView title_tv;
    protected TextView badgeTextView;
    protected TextView leftNumTv;
    private final String TAG="BasicActivity";

    @Override
    public void init() {

    }

    @Override
    public void refresh(Object... paramts) {

    }

    @Override
    public void onServiceError(Object... params) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set. This runs before
        // super.onCreate, so the no-title window is in place before a subclass calls
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    public interface NavigationButton {
        public static final int None = -1;
        public static final int Back = 0;
    }

    /**
     * Bound in initActionBar and read by setTitle, which hides the whole bar for one title.
     */
    private RelativeLayout navigation_bar;

    /**
     * Shows the title; the navigation bar is hidden for the "moreTab" title.
     */
    public void setTitle(String title) {
        title_tv.setVisibility(View.VISIBLE);
        title_tv.setText(title);
        if ("moreTab".equals(title))
            navigation_bar.setVisibility(View.GONE);
        else navigation_bar.setVisibility(View.VISIBLE);
        // Every title change hides the left counter view. Nothing in this class shows it again.
        leftNumTv.setVisibility(View.GONE);
    }


    public void setBadgeCount(int ct) {
        // A count of zero or below uses INVISIBLE, not GONE, so the badge keeps its space and the
        // bar does not shift. For example, setBadgeCount(0) hides it and setBadgeCount(3) shows
        // "3".
        if (ct <= 0) {
            badgeTextView.setVisibility(View.INVISIBLE);
        } else {
            badgeTextView.setVisibility(View.VISIBLE);
            badgeTextView.setText(ct + "");
        }
    }

    public void showRightButtonWithText(String text) {
        mRightIcon.setVisibility(View.VISIBLE);
        mRightIcon.setText(text);
    }

    public void setRightTextSize(float size) {
        mRightIcon.setTextSize(size);
    }

    public void setLeftTextSize(float size) {
        mBackIcon.setTextSize(size);
    }

    public void showRightButtonWithImage(int resourced) {
        // The text is cleared so only the image shows. The image is made non-clickable, leaving
        // the TextView and its listener as the touch target.
        mRightIcon.setText("");
        mRightIcon.setVisibility(View.VISIBLE);
        mRightIconImageView.setClickable(false);
        mRightIconImageView.setVisibility(View.VISIBLE);
        mRightIconImageView.setImageResource(resourced);
    }

    public void showLeftButtonWithImage(int resourced) {
        // Same pattern as the right button: the text is emptied but kept visible, and the image is
        // made non-clickable so taps reach mBackIcon's listener.
        mBackIcon.setText("");
        mBackIcon.setVisibility(View.VISIBLE);
        mBackIconImageView.setClickable(false);
        mBackIconImageView.setVisibility(View.VISIBLE);
        mBackIconImageView.setImageResource(resourced);
    }

    public void showLeftButtonWithTitle(String title) {
        mBackIcon.setText(title);
        mBackIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Set left Button click listener
     */
    public void setLeftButtonClickListener(
            View.OnClickListener clickListener) {
        mBackIcon.setClickable(true);
        mBackIcon.setOnClickListener(clickListener);
    }

    /**
     * 隐藏右侧按钮不占用空间
     */
    public void hideRightBtn() {
        mRightIcon.setVisibility(View.GONE);

        mRightIconImageView.setVisibility(View.GONE);
    }

    public void hideLeftBtn() {
        mBackIcon.setVisibility(View.GONE);
        mBackIconImageView.setVisibility(View.GONE);
    }

    public void beginAnimateRightButton(Animation anim) {
        mRightIconImageView.setAnimation(anim);
    }

    public void stopAnimateRightButton() {
        mRightIconImageView.clearAnimation();
    }

    /**
     * 设置左侧菜单是否可见
     */
    public void setBackBtnVisible(int visible) {
        // Expects a View visibility constant (VISIBLE, INVISIBLE or GONE). It is applied to both
        // the text and the image, so they always match.
        mBackIconImageView.setVisibility(visible);
        mBackIcon.setVisibility(visible);
    }

    /**
     * Set right Button click listener
     */
    public void setRightButtonClickListener(
            View.OnClickListener clickListener) {
        mRightIcon.setClickable(true);
        mRightIcon.setOnClickListener(clickListener);
    }

    protected void setChildContentView(int layoutResID) {
        // Each call first sets the home layout, which replaces whatever content the activity had.
        // The child layout is then placed inside homeview.
        this.setContentView(R.layout.home);
        LinearLayout centerLayout = (LinearLayout) this
                .findViewById(R.id.homeview);
        // Inflating with a null parent drops the layout params of the XML root. The branches below
        // restore full-size params for LinearLayout and RelativeLayout roots. Any other root type
        // gets the container's default params.
        View tem_layout = LayoutInflater.from(this).inflate(
                layoutResID, null);

        if (tem_layout instanceof LinearLayout) {

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            tem_layout.setLayoutParams(linearLayoutParams);
        } else if (tem_layout instanceof RelativeLayout) {
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            tem_layout.setLayoutParams(relativeLayoutParams);
        }
        // Clearing homeview first means the container only ever holds the newest child layout.
        centerLayout.removeAllViews();
        centerLayout.addView(tem_layout);
        // Touching the content area hides the soft keyboard
        centerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The method returns whether the keyboard was actually hidden. When nothing has
                // focus, getCurrentFocus yields null; the resulting exception is caught and false
                // is returned, so the touch is not consumed.
                boolean flage = false;
                InputMethodManager im = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                try {
                    flage = im.hideSoftInputFromWindow(BasicActivity
                                    .this.getCurrentFocus().getWindowToken(),
                            0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return flage;
            }
        });
        // Must follow setContentView, because findViewById can only locate the bar views once the
        // home layout is attached.
        initActionBar();
    }

    private void initActionBar() {
        mRightIcon = (TextView) this.findViewById(R.id.iv_right_icon);
        mBackIcon = (TextView) this.findViewById(R.id.tv_back_icon);
        mBackIconImageView = (ImageView) this.findViewById(R.id.iv_back_icon);
        mRightIconImageView = (ImageView) this
                .findViewById(R.id.iv_right_icon_image);
        badgeTextView = (TextView) findViewById(R.id.nav_badge_count);
        leftNumTv = (TextView) findViewById(R.id.leftNumTv);
        // By default, the right button is hidden.
        mRightIcon.setVisibility(View.GONE);
        // A placeholder listener, so taps on the right button do nothing until
        // setRightButtonClickListener replaces it.
        mRightIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // By default the back button closes this activity. setLeftButtonClickListener replaces
        // this behaviour.
        mBackIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BasicActivity.this.finish();
            }
        });
        title_tv = (TextView) this.findViewById(R.id.tv_title);
        navigation_bar = (RelativeLayout) this.findViewById(R.id.navigation_bar);
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the top activity of the current task. When that activity is MainActivity, the back
        // button is hidden.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        if (cn.getClassName().equals(
                "com.syritix.coachapp.main.MainActivity")) {
            mBackIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is false on first launch and after onStop found the app in the background. For
        // example, moving from activity A to B inside the app leaves it true, so B's onResume
        // skips toForeground.
        if (!GlobalData.isActive) {
            GlobalData.isActive = true;
            toForeground();
        }
        /*友盟开启调试模式*/
        MobclickAgent.setDebugMode(true);
        // onResume and onPause are paired calls, one per resume and pause, so the analytics agent
        // can measure each visible period.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);

    }

    protected void toForeground() {
        Log.i(TAG,"toForeground");
        DataManager.loadLogs(this);
        // The checkVersion key defaults to true, so the update check runs unless it was stored as
        // false.
        if (KeyValues.booleanForKey(this, "checkVersion", true)) {
            UpdateManager updateManager = new UpdateManager(
                    this);
            updateManager.checkUpdateInfo(false);
        }

        // Any receiver registered for the ToForeground action is told that the app has returned.
        Intent intent = new Intent(IntentConstants.ToForeground);
        sendBroadcast(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The flag is cleared only when no process of this package is still at foreground
        // importance. The next onResume then runs toForeground again.
        if (!isAppOnForeground()) {
            GlobalData.isActive = false;
        }
    }

    /**
     * Scans the running processes for one named after the package with IMPORTANCE_FOREGROUND. It
     * returns false when the list is null or no process matches.
     */
    private boolean isAppOnForeground() {
        boolean isOnForeground = false;

        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String pkgName = getApplicationContext().getPackageName();
        List<RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        if (procs == null)
            return isOnForeground;

        for (RunningAppProcessInfo proc : procs) {
            if (proc.processName.equals(pkgName)
                    && proc.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isOnForeground = true;
                break;
            }
        }
        return isOnForeground;
    }

    protected void showAlert(String msg) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("提示");
        ad.setMessage(msg);
        // A null listener means the single button just dismisses the dialog.
        ad.setNegativeButton("确定", null);
        AlertDialog dialog = ad.create();
        dialog.show();
    }

    protected void showToast(String str) {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.show();
    }
}
