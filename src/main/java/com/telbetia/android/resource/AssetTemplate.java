/*
 * Describes one asset record template: fixed-field settings, a list of custom fields with their
 * display order, a name and an id. Each getter replaces a null field with an empty object, an
 * empty list or "" and stores it, so callers can add to what they get back.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;
import com.telbetia.android.holly.uc.view.autofield.CustomField;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: AssetTemplate
 * @Description: 设备档案模板
 */
public class AssetTemplate {

    /**
     * Returned through a lazy getter. A freshly created AssetFieldData still returns null from
     * those of its getters that have no null check.
     */
    private AssetFieldData fixedFieldData;
    private List<CustomField> productFields;//设备信息字段
    /**
     * Kept separately from productFields; nothing in this class checks that the two lists agree in
     * size or content.
     */
    private List<String> productFieldsOrder;//设备字段排序
    private String templateName;
    private String _id;

    public AssetFieldData getFixedFieldData() {
        if (fixedFieldData == null) {
            fixedFieldData = new AssetFieldData();
        }
        return fixedFieldData;
    }

    public List<CustomField> getProductFields() {
        if (productFields == null) {
            productFields = new ArrayList<CustomField>();
        }
        return productFields;
    }

    public List<String> getProductFieldsOrder() {
        if (productFieldsOrder == null) {
            productFieldsOrder = new ArrayList<String>();
        }
        return productFieldsOrder;
    }

    public String getTemplateName() {
        if (templateName == null) {
            templateName = "";
        }
        return templateName;
    }

    /**
     * The getter and the setter both carry the "_id" name, so reading and writing JSON use the
     * same key.
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    public void setFixedFieldData(AssetFieldData fixedFieldData) {
        this.fixedFieldData = fixedFieldData;
    }

    public void setProductFields(List<CustomField> productFields) {
        this.productFields = productFields;
    }

    public void setProductFieldsOrder(List<String> productFieldsOrder) {
        this.productFieldsOrder = productFieldsOrder;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }
}
