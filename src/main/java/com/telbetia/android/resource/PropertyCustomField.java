/*
 * Fields of a custom field definition with no constructor and no accessors, so code outside the
 * class can reach them only through reflection.
 */
package com.telbetia.android.resource;

/**
 * 自定义字段属性的类
 */
public class PropertyCustomField {
    private String _id; //主键ID
    private String accountId;
    /**
     * 字段名称
     */
    private String fieldName;
    /**
     * 字段类型
     */
    private int type;
    /**
     * 字段内容
     */
    private String fieldValue;
    /**
     * 字段提示
     */
    private String fieldTip;

    /**
     * 字段是否必填
     */
    private boolean isNeed;
    /**
     * 字段是否可以查询
     */
    private boolean isQuery;
    /**
     * 字段数据类型
     */
    private String dataType;
    /**
     * 序号
     */
    private int sNo;
    /**
     * 状态
     */
    private int state;

    private String fieldSource;
}
