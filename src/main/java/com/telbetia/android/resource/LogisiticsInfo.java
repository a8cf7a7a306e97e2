/*
 * Holds a parcel tracking number, a carrier code and a carrier name as strings that start out
 * empty.
 */
package com.telbetia.android.resource;

public class LogisiticsInfo {
    /**
     * Only these initializers prevent null. The getters return whatever was stored, so passing
     * null to a setter makes its getter return null.
     */
    private String courierNum = "";
    private String companyCode = "";
    private String logistics_company_name = "";

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCourierNum() {
        return courierNum;
    }

    public String getLogistics_company_name() {
        return logistics_company_name;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setCourierNum(String courierNum) {
        this.courierNum = courierNum;
    }
    public void setLogistics_company_name(String logistics_company_name) {
        this.logistics_company_name = logistics_company_name;
    }
}
