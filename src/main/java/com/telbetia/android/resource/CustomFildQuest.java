/*
 * Carries one custom field's id, value and type code in public serializable fields.
 */
package com.telbetia.android.resource;

import java.io.Serializable;

public class CustomFildQuest implements Serializable {
    public String fieldId = "";              // 自定义字段key
    public Object fieldVal;              // 自定义字段值
    public int fieldType;// 自定义字段类型
}
