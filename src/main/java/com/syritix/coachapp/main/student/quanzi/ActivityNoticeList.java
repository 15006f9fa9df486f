/*
 * Hosts the comment-notice and like-notice fragments and shows one at a time, with a blue
 * underline under the active tab. A tab click switches the visible fragment, then posts a
 * FragmentEvent with the tab index so subscribers learn of the change. Server replies arrive in
 * refresh, and only those for task ids 309 and 401 are reposted on EventBus as ObjectEvents.
 */
package com.syritix.coachapp.main.student.quanzi;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.service.ObjectEvent;

import de.greenrobot.event.EventBus;

/**
 * 消息列表: comments (FragmentComment) and likes (FragmentLike) on my posts, one tab each.
 * The fragments' replies come back here and go on to them through EventBus.
 */
public class ActivityNoticeList extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_message);
        setTitle(getString(R.string.title_activity_activity_notice_list));
        // Opens on the comment tab by showing its fragment and hiding the like fragment.
        showTab(0);
    }

    /** 切换评论/赞 */
    public void onTabClick(View view) {
        // Any clicked view other than comment_layout selects the like tab, index 1.
        int index = view.getId() == R.id.comment_layout ? 0 : 1;
        showTab(index);
        EventBus.getDefault().post(new FragmentEvent(index));
    }

    private void showTab(int index) {
        FragmentManager fm = getFragmentManager();
        if (index == 0) {
            fm.beginTransaction().show(fm.findFragmentById(R.id.fragment_comment))
                    .hide(fm.findFragmentById(R.id.fragment_like)).commit();
        } else {
            fm.beginTransaction().show(fm.findFragmentById(R.id.fragment_like))
                    .hide(fm.findFragmentById(R.id.fragment_comment)).commit();
        }
        // The underlines are toggled with INVISIBLE rather than GONE, so they keep their space and
        // the tab bar does not shift.
        findViewById(R.id.blue_line1).setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.blue_line2).setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        // param[0] is the task id and param[1] the reply body, in the order HttpHelper passes
        // them. A first parameter that is not numeric throws NumberFormatException.
        int taskId = Integer.parseInt(param[0].toString());
        if (taskId == 309 || taskId == 401) {
            EventBus.getDefault().post(new ObjectEvent(param[0], param[1]));
        }
    }
}
