/*
 * Static checks on a string: whether it contains a character in the range of CHINESE_REGEX,
 * consists only of ASCII letters, or looks like a phone number.
 */
package com.telbetia.android.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextValidator {
    private static final String CHINESE_REGEX = "[\\u4e00-\\u9fa5]";
    private static final Pattern CHINESE_PATTERN = Pattern.compile(CHINESE_REGEX);

    /**
     * 判断字符串是否包含中文字符
     * @param str 输入字符串
     * @return 如果包含中文返回true，否则返回false
     */
    public static boolean containsChinese(String str) {
        Matcher matcher = CHINESE_PATTERN.matcher(str);
        return matcher.find();
    }

    public static boolean isAlphabetic(String str) {
        // 检查字符串是否全部由字母组成
        if (str.matches("^[a-zA-Z]*")) {
            return true;
        }
        return false;
    }

    public static boolean isPhoneNumber(String str) {
        // True for one or more digits, commas or hyphens only, such as "010-1234", or for any
        // string that starts with "+86".
        return str.matches("^[\\d,-]+$") || str.startsWith("+86");
    }
}
