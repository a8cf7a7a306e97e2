/*
 * Process-wide singleton holding a string-to-string worksheet map; getInstance is synchronized, so
 * concurrent first calls still create exactly one instance.
 */
package com.telbetia.android.resource;

import java.util.HashMap;
import java.util.Map;

public class GlobDataUtils {

    private static GlobDataUtils mGlobDataUtils;

    private GlobDataUtils() {
    }

    public static synchronized GlobDataUtils getInstance() {
        if (null == mGlobDataUtils) {
            mGlobDataUtils = new GlobDataUtils();
        }
        return mGlobDataUtils;
    }

    /**
     * The HashMap itself is not synchronized. setWorkSheetMap may store null; getWorkSheetMap then
     * creates a new empty map, and clearWorkSheetMap skips the clear.
     */
    private Map<String, String> workSheetMap = new HashMap<>();

    /**
     * 清理Worksheet的Map
     */
    public void clearWorkSheetMap() {
        if (null != workSheetMap) workSheetMap.clear();
    }

    public Map<String, String> getWorkSheetMap() {
        if (null == workSheetMap) workSheetMap = new HashMap<>();
        return workSheetMap;
    }

    public void setWorkSheetMap(Map<String, String> worksheetMap) {
        this.workSheetMap = worksheetMap;
    }

}
