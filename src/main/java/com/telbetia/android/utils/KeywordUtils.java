package com.telbetia.android.utils;

/**
 * 搜索关键字分类：汉字、拼音字母、数字
 */
public class KeywordUtils {

    public static boolean isChinese(String keyword) {
        return keyword.matches(".*[\\u4e00-\\u9fa5].*");
    }

    public static boolean isPinyin(String keyword) {
        return keyword.matches("[a-zA-Z]+");
    }

    public static boolean isNumber(String keyword) {
        return keyword.matches("[0-9]+");
    }
}
