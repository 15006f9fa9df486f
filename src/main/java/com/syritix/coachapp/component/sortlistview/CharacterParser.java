/*
 * A lazily created singleton that holds one pinyin4j output format set to lowercase and no tone.
 * getSelling walks the string one char at a time, replacing each Chinese character with its pinyin
 * and keeping every other character as it is.
 */
package com.syritix.coachapp.component.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Chinese to pinyin, for sorting names by their first letter.
 */
public class CharacterParser {
    private static CharacterParser instance;
    /**
     * Set once in the constructor and shared by every call.
     */
    private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * The pinyin of each Chinese character, other characters as they are: "张a" gives "zhanga".
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] pinyin = null;
            try {
                // Returns null for characters that are not Chinese, and then the character itself
                // is appended.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pinyin != null && pinyin.length > 0) {
                // A character with several readings contributes only the first.
                buffer.append(pinyin[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
