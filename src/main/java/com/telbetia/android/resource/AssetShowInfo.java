/*
 * Carries one asset bill summary as plain strings. Each getter turns a null field into "" and
 * stores it, so reads never return null. The id is bound to the JSON key "_id" through fastjson's
 * JSONField on both the field and the getter.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AssetShowInfo   implements Serializable {

    /**
     * Kept as text exactly as received; nothing here parses it as a date.
     */
    private String createTime;//时间
    private String creator;//创建人
    private String productBillContent;//支持stringify的json
    private String productBillId;
    private String sheetNo;
    private String state;
    private String templateName;
    @JSONField(name = "_id")
    private String _id;

    public String getCreateTime() {
        if (createTime == null) {
            createTime = "";
        }
        return createTime;
    }

    public String getCreator() {
        if (creator == null) {
            creator = "";
        }
        return creator;
    }

    /**
     * Holds JSON text as a plain string. The getter returns it unparsed, so callers must parse it
     * themselves, and an absent value reads as "".
     */
    public String getProductBillContent() {
        if (productBillContent == null) {
            productBillContent = "";
        }
        return productBillContent;
    }

    public String getProductBillId() {
        if (productBillId == null) {
            productBillId = "";
        }
        return productBillId;
    }

    public String getSheetNo() {
        if (sheetNo == null) {
            sheetNo = "";
        }
        return sheetNo;
    }

    public String getState() {
        if (state == null) {
            state = "";
        }
        return state;
    }

    public String getTemplateName() {
        if (templateName == null) {
            templateName = "";
        }
        return templateName;
    }

    /**
     * Annotated like the field, so fastjson writes the value under the key "_id".
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setProductBillContent(String productBillContent) {
        this.productBillContent = productBillContent;
    }

    public void setProductBillId(String productBillId) {
        this.productBillId = productBillId;
    }

    public void setSheetNo(String sheetNo) {
        this.sheetNo = sheetNo;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /**
     * Stores the value as given, including null, which the getter then reads back as "".
     */
    public void set_id(String _id) {
        this._id = _id;
    }
}
