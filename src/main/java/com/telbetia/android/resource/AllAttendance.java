/*
 * Holds a lock flag together with two lists, one of Abnormal records and one of strings, as a
 * Serializable value object with public fields and getters. Abnormal is a non-static inner class,
 * so each instance keeps a reference to an enclosing AllAttendance, and serializing an Abnormal
 * also writes that enclosing object. Some of its fields start at 0 or empty strings, while the
 * ids, datetime, remarkDay, peroid and isLostPunch start at Java defaults.
 */
package com.telbetia.android.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllAttendance implements Serializable {
    public boolean isLock;
    public List<Abnormal> yc;
    public ArrayList<String> zc;

    /**
     * Returns isLock; there is no setter, so the value only changes by writing the public field
     * directly.
     */
    public boolean getLock() {
        return isLock;
    }

    public List<Abnormal> getYc() {
        return yc;
    }

    public ArrayList<String> getZc() {
        return zc;
    }

    public class Abnormal implements Serializable {
        public String _id;
        public long datetime;
        /**
         * The starting values of 0 here, for onWorkTime and for state, and of empty strings for
         * the remarks, hold until a setter or a direct field write replaces them.
         */
        public int invalidNum = 0;
        public String sheetId;
        public int isLostPunch;
        public long onWorkTime = 0;
        public String remark = "";
        public String remarkType = "";
        public String remarkDay;
        public int state = 0;
        public String peroid;

        public long getDatetime() {
            return datetime;
        }

        public void setDatetime(long datetime) {
            this.datetime = datetime;
        }

        public int getInvalidNum() {
            return invalidNum;
        }

        public void setInvalidNum(int invalidNum) {
            this.invalidNum = invalidNum;
        }

        /**
         * The getter has int type, so callers compare the stored number instead of testing a
         * boolean.
         */
        public int getIsLostPunch() {
            return isLostPunch;
        }

        public void setIsLostPunch(int lostPunch) {
            isLostPunch = lostPunch;
        }

        /**
         * Returns the same int as getIsLostPunch, since both read the single isLostPunch field, so
         * either accessor gives the same answer.
         */
        public int isLostPunch() {
            return isLostPunch;
        }

        public long getOnWorkTime() {
            return onWorkTime;
        }

        public void setOnWorkTime(long onWorkTime) {
            this.onWorkTime = onWorkTime;
        }

        public String getPeroid() {
            return peroid;
        }

        public void setPeroid(String peroid) {
            this.peroid = peroid;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getRemarkDay() {
            return remarkDay;
        }

        public void setRemarkDay(String remarkDay) {
            this.remarkDay = remarkDay;
        }

        public String getRemarkType() {
            return remarkType;
        }

        public void setRemarkType(String remarkType) {
            this.remarkType = remarkType;
        }

        public String getSheetId() {
            return sheetId;
        }

        public void setSheetId(String sheetId) {
            this.sheetId = sheetId;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }
    }
}
