package com.telbetia.android.resource;

import java.io.Serializable;
import java.util.List;

/**
 * 库存单据的修改记录
 */
public class InventoryBillsHistoryProcess implements Serializable {
    private String _id;
    private String content;
    private List<String> data;
    private String updateMan;
    private long updateTime;
    private List<SparePartStore> partList;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public String getUpdateMan() {
        return updateMan;
    }

    public void setUpdateMan(String updateMan) {
        this.updateMan = updateMan;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public List<SparePartStore> getPartList() {
        return partList;
    }

    public void setPartList(List<SparePartStore> partList) {
        this.partList = partList;
    }
}
