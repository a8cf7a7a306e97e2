/*
 * Turns Chinese text into pinyin with pinyin4j, using lowercase, tone-free output with ü written
 * as v, and gives a whole spelling, an initials abbreviation, or one leading letter. All three
 * methods apply one rule per character: characters that match the pattern and appear in
 * CHAR_OVERRIDES use the override, other matching ones use the first reading pinyin4j returns, and
 * the rest are kept as they are. Because index 0 is always taken, polyphonic characters get their
 * first listed reading.
 */
package com.telbetia.android.utils;

import android.text.TextUtils;

import com.telbetia.android.holly.uc.R;

import java.util.HashMap;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

// 拼音工具类
public class PinyinUtil {

    /**
     * 跳过拼音库转换、直接指定拼音的汉字
     */
    private static HashMap<String, String> CHAR_OVERRIDES = new HashMap<String, String>() {
        {
            // Filled during class loading, so CommonUtils.getContext() must already return a
            // context the first time any method here is used.
            put(CommonUtils.getContext().getResources().getString(R.string.wei), "");
        }
    };

    /**
     * 提取首字母
     */
    public static String firstLetter(String chinese) {
        // Null or empty input returns an empty string instead of throwing, unlike the other two
        // methods.
        if (TextUtils.isEmpty(chinese)) {
            return "";
        }

        HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();
        pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        pinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_V);

        // Only the first character decides the result.
        char ch = chinese.charAt(0);
        String firstLetter = "";
        if (Character.toString(ch).matches("")) {
            if (CHAR_OVERRIDES.containsKey(ch + "")) {
                firstLetter = ""
                        + CHAR_OVERRIDES.get(ch + "").charAt(0);
            } else {
                try {
                    // For a character pinyin4j has no reading for, it returns null, the indexing
                    // throws, and the catch supplies the fallback.
                    firstLetter = ""
                            + PinyinHelper.toHanyuPinyinStringArray(ch, pinyinFormat)[0].charAt(0);
                } catch (Exception e) {
                    firstLetter = "";
                }
            }
        } else {
            // 若是电话号码
            if (TextValidator.isPhoneNumber(ch + "")) {
                // A leading character that TextValidator accepts as a phone number gets a fixed
                // result instead of its own letter.
                firstLetter = "" + "";
            } else {
                // Any other character is kept and upper-cased.
                firstLetter += (ch + "").toUpperCase();
            }
        }
        return firstLetter.toUpperCase();
    }

    /**
     * 将字符串转换成拼音缩写
     *
     * @param chinese 汉字串
     * @return 拼音缩写
     */
    public static String toPinyinAbbreviation(String chinese) {
        HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();
        pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        pinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_V);

        // A null argument throws a NullPointerException at trim; leading and trailing whitespace
        // is dropped before conversion.
        char[] chineseChars = chinese.trim().toCharArray();
        StringBuilder pinyinBuilder = new StringBuilder();

        for (char ch : chineseChars) {
            try {
                if (Character.toString(ch).matches("")) {
                    if (CHAR_OVERRIDES.containsKey(ch + "")) {
                        // Only the first letter of each reading is kept, characters outside the
                        // pattern are appended unchanged, and the whole result is upper-cased at
                        // the end.
                        pinyinBuilder.append(CHAR_OVERRIDES.get(ch + "").charAt(0));
                    } else {
                        pinyinBuilder.append(PinyinHelper
                                .toHanyuPinyinStringArray(ch, pinyinFormat)[0].charAt(0));
                    }
                } else {
                    pinyinBuilder.append(ch);
                }
            } catch (Exception e) {
                // A character whose conversion throws adds this fixed string, and the loop moves
                // on to the next character.
                pinyinBuilder.append("");
            }
        }
        return pinyinBuilder.toString().toUpperCase();
    }

    /**
     * 将字符串转换成拼音
     *
     * @param chinese 汉字串
     * @return 汉语拼音
     */
    public static String toPinyin(String chinese) {
        HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();
        pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        pinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_V);

        char[] chineseChars = chinese.trim().toCharArray();
        StringBuilder pinyinBuilder = new StringBuilder();

        for (char ch : chineseChars) {
            try {
                if (Character.toString(ch).matches("")) {
                    if (CHAR_OVERRIDES.containsKey(ch + "")) {
                        pinyinBuilder.append(CHAR_OVERRIDES.get(ch + ""));
                    } else {
                        // Full readings are joined with no separator and stay lowercase from the
                        // format, since no upper-casing follows.
                        pinyinBuilder.append(PinyinHelper
                                .toHanyuPinyinStringArray(ch, pinyinFormat)[0]);
                    }
                } else {
                    pinyinBuilder.append(ch);
                }
            } catch (Exception e) {
                pinyinBuilder.append("");
            }
        }
        return pinyinBuilder.toString();
    }
}
