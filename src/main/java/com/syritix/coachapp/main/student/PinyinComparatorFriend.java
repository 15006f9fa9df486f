package com.syritix.coachapp.main.student;

import com.syritix.coachapp.db.entity.Friend;

import java.util.Comparator;

/**
 * Orders friends by their sort letter, A to Z, with "#" last.
 */
public class PinyinComparatorFriend implements Comparator<Friend> {

    @Override
    public int compare(Friend o1, Friend o2) {
        return PinyinComparatorStudent.compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }
}
