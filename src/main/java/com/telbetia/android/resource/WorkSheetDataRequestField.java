/*
 * Pairs an id with a Chinese and an English field name in a Serializable bean; each getter turns a
 * null field into "" on return without storing it, and the id is bound to the JSON key "_id" by
 * annotations on both accessors.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape and changing its
 * members can stop earlier serialized instances from reading back.
 */
public class WorkSheetDataRequestField implements Serializable {
    private String _id;
    private String chineseFieldName;
    private String englishFieldName;

    public String getChineseFieldName() {
        return chineseFieldName == null ? "" : chineseFieldName;
    }

    public String getEnglishFieldName() {
        return englishFieldName == null ? "" : englishFieldName;
    }

    @JSONField(name = "_id")
    public String get_id() {
        return _id == null ? "" : _id;
    }

    public void setChineseFieldName(String chineseFieldName) {
        this.chineseFieldName = chineseFieldName;
    }

    public void setEnglishFieldName(String englishFieldName) {
        this.englishFieldName = englishFieldName;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }
}
