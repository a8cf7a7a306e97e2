package com.telbetia.android.resource;

/**
 * 角色组（成员选择网页传入的 roleGroup）
 */
public class RoleGroupsItem {
    public String id;
    public String name;
}
