/*
 * Plain holder for one menu entry's title, icon drawable id, description and integer id; PopupMenu
 * reads only the title and icon when drawing rows.
 */
package com.telbetia.android.holly.uc.view;

public class MenuItem {
    /**
     * Title and description default to empty strings; iconRes and id default to 0.
     */
    private String title = "";// 菜单项名称
    private int iconRes;// 图片
    private String description = "";// 描述信息
    private int id;

    public MenuItem() {
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public MenuItem(String title) {
        this.title = title;
    }

    public MenuItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    /**
     * Argument order is id, icon, title, unlike the title-first two-argument constructor.
     */
    public MenuItem(int id,int iconRes, String title) {
        this.id = id;
        this.iconRes = iconRes;
        this.title = title;
    }
}
