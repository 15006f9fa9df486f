package com.syritix.coachapp.basic;

import android.app.Activity;
import android.app.Fragment;

/**
 * Base tab: keeps its host screen, whose navigation bar it sets up when shown (toMe).
 */
public class BasicFragment extends Fragment implements IActivity {
    public BasicActivity mainActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (BasicActivity) activity;
    }

    /**
     * Called when the tab is shown: clears the buttons another tab left in the shared bar.
     */
    public void toMe() {
        mainActivity.hideLeftBtn();
        mainActivity.hideRightBtn();
    }

    @Override
    public void init() {

    }

    @Override
    public void refresh(Object... paramts) {

    }

    @Override
    public void onServiceError(Object... params) {

    }
}
