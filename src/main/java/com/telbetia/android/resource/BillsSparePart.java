/*
 * Holds one spare-part line of an order: name, model, spec, quantity, unit, store, price and
 * amount, plus a list of batches. Each string getter turns null into "" and stores it, and the
 * batch list getter creates and keeps an empty list, so none of these getters return null.
 * Quantity, price and amount are separate stored doubles, and the class never derives one from the
 * others.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BillsSparePart
 * @Description: 订单配件详情
 */
public class BillsSparePart {

    /**
     * A double, so fractional quantities such as 1.5 are allowed; it defaults to 0 when never set.
     */
    private double num;
    private String partModel;
    private String partName;
    private String partSpec;
    private List<SparePartBatch> piCiList;
    private String remark;
    private String storeId;
    private String storeName;
    private String unitId;
    private String unitName;
    /**
     * Only stored and returned; this class still returns price and amount whatever this flag's
     * value.
     */
    private boolean hidePrice;
    /**
     * Never recomputed from num and price. For example, num 2 and price 3.5 leave amountMoney at
     * whatever was set, not 7.
     */
    private double amountMoney;
    private double price;
    private String _id;

    public double getAmountMoney() {
        return amountMoney;
    }

    public boolean getHidePrice() {
        return hidePrice;
    }

    public double getNum() {
        return num;
    }

    public String getPartModel() {
        if (partModel == null) {
            partModel = "";
        }
        return partModel;
    }

    public String getPartName() {
        if (partName == null) {
            partName = "";
        }
        return partName;
    }

    public String getPartSpec() {
        if (partSpec == null) {
            partSpec = "";
        }
        return partSpec;
    }

    /**
     * Returns the stored list itself, so batches added to it belong to this part. Setting null
     * makes the next call create a new empty list.
     */
    public List<SparePartBatch> getPiCiList() {
        if (piCiList == null) {
            piCiList = new ArrayList<SparePartBatch>();
        }
        return piCiList;
    }

    public double getPrice() {
        return price;
    }

    public String getRemark() {
        if (remark == null) {
            remark = "";
        }
        return remark;
    }

    /**
     * Store id and store name are separate fields; nothing here keeps them consistent with each
     * other.
     */
    public String getStoreId() {
        if (storeId == null) {
            storeId = "";
        }
        return storeId;
    }

    public String getStoreName() {
        if (storeName == null) {
            storeName = "";
        }
        return storeName;
    }

    /**
     * Unit id and unit name follow the same null-to-"" pattern as the other strings.
     */
    public String getUnitId() {
        if (unitId == null) {
            unitId = "";
        }
        return unitId;
    }

    public String getUnitName() {
        if (unitName == null) {
            unitName = "";
        }
        return unitName;
    }

    /**
     * The getter and the setter carry the same JSON name, so the id reads and writes under "_id".
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    public void setAmountMoney(double amountMoney) {
        this.amountMoney = amountMoney;
    }

    public void setHidePrice(boolean hidePrice) {
        this.hidePrice = hidePrice;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public void setPartModel(String partModel) {
        this.partModel = partModel;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public void setPartSpec(String partSpec) {
        this.partSpec = partSpec;
    }

    /**
     * Stores the list as given, without copying; a null here is replaced by an empty list on the
     * next get.
     */
    public void setPiCiList(List<SparePartBatch> piCiList) {
        this.piCiList = piCiList;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }
}
