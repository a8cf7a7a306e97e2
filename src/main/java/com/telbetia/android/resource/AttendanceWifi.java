/*
 * Identifies an attendance Wi-Fi network by MAC address alone. equals and hashCode both ignore
 * ssid and _id, so two entries with the same MAC but different names count as one in a HashSet. A
 * null MAC equals only another null MAC and hashes to 0.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

public class AttendanceWifi {
    private String mac;
    private String ssid;
    private String _id;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AttendanceWifi)) {
            return false;
        }
        AttendanceWifi wifi = (AttendanceWifi) o;
        // The null check comes first, so equals is never called on a null mac.
        if (wifi.getMac() == null ? getMac() == null : wifi.getMac().equals(getMac())) {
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

    @JSONField(name = "_id")
    public String get_id() {
        return _id;
    }

    @Override
    public int hashCode() {
        return mac == null ? 0 : mac.hashCode();
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }
}
