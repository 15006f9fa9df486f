/*
 * Sorts students by their sort letters, with "#" after every other value; the same comparison also
 * serves PinyinComparatorFriend.
 */
package com.syritix.coachapp.main.student;

import com.syritix.coachapp.db.entity.Student;

import java.util.Comparator;

/**
 * Orders students by their sort letter, A to Z, with "#" last.
 */
public class PinyinComparatorStudent implements Comparator<Student> {

    @Override
    public int compare(Student o1, Student o2) {
        return compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }

    /**
     * Equal letters return 0 first, so two "#" values tie. Otherwise "#" goes last and everything
     * else uses String order, e.g. "#" against "A" gives 1.
     */
    static int compareLetters(String l1, String l2) {
        if (l1.equals(l2)) {
            return 0;
        } else if ("#".equals(l1)) {
            return 1;
        } else if ("#".equals(l2)) {
            return -1;
        }
        return l1.compareTo(l2);
    }
}
