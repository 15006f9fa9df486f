package com.syritix.coachapp.main.student.quanzi;

/**
 * EventBus payload of ActivityNoticeList: the tab shown (0 comments, 1 likes).
 */
public class FragmentEvent {
    private int index;

    public FragmentEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
