/*
 * Data holder with ids for a part, a receipt and a store, a creating Member, and the "_id" JSON
 * key bound by fastjson. Reference-typed getters replace null with "" or a new Member and store
 * it. The fields createTime, num, price, selectNum and hidePrice read 0 or false until set.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

public class SparePartBatch {
  public long getCreateTime() {
    return createTime;
  }

  public String getCreateUser() {
    if(createUser==null){
      createUser="";
    }
    return createUser;
  }

  /**
   * A missing creator becomes a new Member and is stored, so changes made to the returned object
   * stay in this record.
   */
  public Member getCreaterUserMmber() {
    if(createrUserMmber==null){
      createrUserMmber=new Member();
    }
    return createrUserMmber;
  }

  public boolean getHidePrice() {
    return hidePrice;
  }
  
  public double getNum() {
    return num;
  }

  public String getPartId() {
    if(partId ==null) {
      partId ="";
    }
    return partId;
  }

  public String getPiCi() {
    if(piCi==null){
      piCi="";
    }
    return piCi;
  }

  public double getPrice() {
    return price;
  }

  public String getReceiptId() {
    if(receiptId==null){
      receiptId="";
    }
    return receiptId;
  }

  public String getReceiptNo() {
    if(receiptNo==null){
      receiptNo="";
    }
    return receiptNo;
  }

  /**
   * Held apart from num, and nothing here compares or bounds the two. For example, selectNum 5
   * with num 3 is stored as given.
   */
  public double getSelectNum() {
    return selectNum;
  }

  public String getStoreId() {
    if(storeId==null){
      storeId="";
    }
    return storeId;
  }

  /**
   * Binds this getter and set_id to the JSON key "_id".
   */
  @JSONField(name = "_id")
  public String get_id() {
    if(_id==null){
      _id="";
    }
    return _id;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public void setCreateUser(String createUser) {
    this.createUser = createUser;
  }

  public void setCreaterUserMmber(Member createrUserMmber) {
    this.createrUserMmber = createrUserMmber;
  }

  public void setHidePrice(boolean hidePrice) {
    this.hidePrice = hidePrice;
  }

  public void setNum(double num) {
    this.num = num;
  }

  public void setPartId(String partId) {
    this.partId = partId;
  }
  
  public void setPiCi(String piCi) {
    this.piCi = piCi;
  }

  public void setPrice(double price) {
    this.price = price;
  }

  public void setReceiptId(String receiptId) {
    this.receiptId = receiptId;
  }

  public void setReceiptNo(String receiptNo) {
    this.receiptNo = receiptNo;
  }

  public void setSelectNum(double selectNum) {
    this.selectNum = selectNum;
  }
  
  public void setStoreId(String storeId) {
    this.storeId = storeId;
  }

  @JSONField(name = "_id")
  public void set_id(String _id) {
    this._id = _id;
  }

  private long createTime;

  private String createUser;

  private Member createrUserMmber;
  
  private boolean hidePrice;

  private double num;

  private String partId;

  private String piCi;

  private double price;

  private String receiptId;

  private String receiptNo;

  private String storeId;
  
  private double selectNum;

  private String _id;

}
