package com.telbetia.android.utils;

import java.util.List;

/**
 * 按首字母找分组下标
 */
public class LetterIndexFinder {
    private final List<String> groupTitles;

    public LetterIndexFinder(List<String> groupTitles) {
        this.groupTitles = groupTitles;
    }

    /** 返回标题等于 letter 的分组下标，没有时返回 -1 */
    public int findIndex(String letter) {
        return groupTitles.indexOf(letter);
    }
}
