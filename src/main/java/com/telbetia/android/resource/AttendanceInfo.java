/*
 * Holds one attendance snapshot: the day's stats, the rule in force, allowed punch locations and
 * Wi-Fi networks, and punch records. All fields are public, so code can read or write them
 * directly and bypass the few getters that replace null with "". The nested types are inner
 * (non-static) classes, so each instance is tied to an enclosing AttendanceInfo, and Java
 * serialization of one also writes that enclosing object. Wifi defines equality by MAC and SSID
 * together.
 */
package com.telbetia.android.resource;

import java.io.Serializable;
import java.util.List;

public class AttendanceInfo implements Serializable {
    /**
     * These public fields are null whenever the source data lacks them, and most getters return
     * them unchanged.
     */
    public DayStats dayStats;
    public String IP;
    public String isFreeAttendance;
    /**
     * A primitive boolean, so it reads false when never set.
     */
    public boolean isWorkDay;
    public List<LocationInfo> location;
    public String now;
    public List<RecordInfo> record;
    public Rule rule;
    public String title;
    public List<Wifi> wifi;
    /**
     * Rule getters return fields as stored, except flex time and the period bounds, which read as
     * "" when null.
     */
    public class Rule implements Serializable {
        public String accountId;
        public List<String> adminList;
        public String attendanceFrom;//超级管理员设置或者自己申请，super 代表是从超级管理员导入的，其他不限制。
        public String attendanceRule;
        public String autoHoliday;
        public String createTime;
        public String createUser;
        public String deviation;
        public String flexTimeValue;
        public List<String> freeAttendanceList;
        public String lastUpdateTime;
        public String offWorkTimeLimit;
        public String onWorkTimeLimit;
        public String updateUser;
        public List<String> workdayOfWeek;
        /**
         * isFieldStaff:0-不变  1-现场考勤  2-非现场考勤
         */
        public int isFieldStaff;
        public String peroidFrom;
        public String peroidTo;
        public String isFlexTime;


        public String getAccountId() {
            return accountId;
        }

        public List<String> getAdminList() {
            return adminList;
        }

        public String getAttendanceFrom() {
            return attendanceFrom;
        }

        public String getAttendanceRule() {
            return attendanceRule;
        }

        public String getAutoHoliday() {
            return autoHoliday;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateUser() {
            return createUser;
        }

        public String getDeviation() {
            return deviation;
        }

        public String getFlexTimeValue() {
            // Copies the field to a local and returns "" for null without writing back, so the
            // field itself stays null. By contrast, getPeroidFrom stores "".
            String flexTimeValue = this.flexTimeValue;
            return flexTimeValue == null ? "" : flexTimeValue;
        }

        public List<String> getFreeAttendanceList() {
            return freeAttendanceList;
        }

        public int getIsFieldStaff() {
            return isFieldStaff;
        }

        public String getIsFlexTime() {
            return isFlexTime;
        }

        public String getLastUpdateTime() {
            return lastUpdateTime;
        }

        public String getOffWorkTimeLimit() {
            return offWorkTimeLimit;
        }

        public String getOnWorkTimeLimit() {
            return onWorkTimeLimit;
        }

        public String getPeroidFrom() {
            // Writes "" into the field on the first read of a null value, so later direct field
            // access also sees "".
            if (peroidFrom == null) {
                peroidFrom = "";
            }
            return peroidFrom;
        }

        public String getPeroidTo() {
            if (peroidTo == null) {
                peroidTo = "";
            }
            return peroidTo;
        }

        public String getUpdateUser() {
            return updateUser;
        }

        public List<String> getWorkdayOfWeek() {
            return workdayOfWeek;
        }

        public void setIsFieldStaff(int isFieldStaff) {
            this.isFieldStaff = isFieldStaff;
        }

    }

    public DayStats getDayStats() {
        return dayStats;
    }

    public  class DayStats implements Serializable {
        public String _id;
        public int isLostPunch;
        public String remark;
        public String remarkDay;
        public String remarkType;

        /**
         * getId and setId expose the _id field under a name without the underscore.
         */
        public String getId() {
            return _id;
        }

        public String getRemark() {
            return remark;
        }

        public String getRemarkDay() {
            return remarkDay;
        }

        public String getRemarkType() {
            return remarkType;
        }

        /**
         * Returns the int as stored rather than a boolean, so callers compare it to a number.
         */
        public int isLostPunch() {
            return isLostPunch;
        }

        public void setId(String _id) { this._id = _id; }

        public void setIsLostPunch(int isLostPunch) {
            this.isLostPunch = isLostPunch;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setRemarkDay(String remarkDay) { this.remarkDay = remarkDay; }

        public void setRemarkType(String remarkType) { this.remarkType = remarkType; }
    }

    public String getIP() {
        return IP;
    }

    public String getIsFreeAttendance() {
        return isFreeAttendance;
    }

    public boolean getIsWorkDay() {
        return isWorkDay;
    }

    public List<LocationInfo> getLocation() {
        return location;
    }

    public String getNow() {
        return now;
    }

    public List<RecordInfo> getRecord() {
        return record;
    }

    public Rule getRule() {
        return rule;
    }

    public String getTitle() {
        return title;
    }

    public List<Wifi> getWifi() {
        return wifi;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    /**
     * Equality and hash both use mac and ssid only, so two entries for the same network with
     * different _id values count as equal in sets and lists.
     */
    public class Wifi implements Serializable {
        public String _id;
        public String mac;
        public String ssid;

        @Override
        public boolean equals(Object o) {
            // Compares the other entry's mac and ssid with this one's using String.equals; both
            // must match for the entries to be equal.
            Wifi w = (Wifi) o;
            if (w.getMac().equals(mac) && w.getSsid().equals(ssid)) {
                return true;
            }
            return false;
        }

        public String getMac() {
            return mac;
        }

        public String getSsid() {
            return ssid;
        }

        public String get_id() {
            return _id;
        }

        @Override
        public int hashCode() {
            // Concatenates mac and ssid, so a null part becomes the text "null". For example, mac
            // "aa:bb" with ssid "Office" hashes as "aa:bbOffice". Pairs that concatenate to the
            // same text, such as "a"+"bc" and "ab"+"c", share a hash but stay unequal under
            // equals.
            String res = mac + ssid;
            return res != null ? res.hashCode() : 0;

        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void set_id(String _id) {
            this._id = _id;
        }
    }

    public class RecordInfo implements Serializable {
        public String _id;
        public String invalidType;
        public String locationName;
        public String picture;
        public String punchTime;
        /**
         * Starts at 0, which is neither of the two listed punch kinds, so a record without a type
         * keeps 0.
         */
        public int punchType = 0;//1：上班卡   2：下班卡
        public String recordType;
        public String remark;

        public String getInvalidType() {
            return invalidType;
        }

        public String getLocationName() {
            return locationName;
        }

        public String getPicture() {
            return picture;
        }

        public String getPunchTime() {
            return punchTime;
        }

        public int getPunchType() {
            return punchType;
        }

        public String getRecordType() {
            return recordType;
        }

        public String getRemark() {
            return remark;
        }

        public String get_id() {
            return _id;
        }
    }

    /**
     * Coordinates are kept as strings, and nothing in this class parses them.
     */
    public class LocationInfo  implements Serializable {
        public String _id;
        public String latitude;
        public String locationName;
        public String longitude;


        public String getLatitude() {
            return latitude;
        }

        public String getLocationName() {
            return locationName;
        }

        public String getLongitude() {
            return longitude;
        }

        public String get_id() {
            return _id;
        }
    }

}
