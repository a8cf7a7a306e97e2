/*
 * Describes one attendance location by its coordinates and names. Two instances are equal when
 * their latitude and longitude match exactly. Name, area, icon type and id play no part in
 * equality or hashing. The constructor starts both coordinates at 0 and the name at "".
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

@SuppressWarnings("serial")
public class AttendanceLocation implements Serializable {
    private String area;
    private int iconType;
    private double latitude;
    private String locationName;
    private double longitude;
    private String simpleLocationName;
    private String _id;

    /**
     * Goes through the setters, so a new location is (0, 0) with an empty name. Area, simple name
     * and id stay null until their getters replace them with "".
     */
    public AttendanceLocation() {
        setLatitude(0);
        setLocationName("");
        setLongitude(0);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AttendanceLocation)) {
            return false;
        }
        AttendanceLocation al = (AttendanceLocation) o;
        // Compares doubles with ==, so 30.1 and 30.10000001 are different locations, and any
        // rounding difference in the input makes two points unequal.
        return this.getLatitude() == al.getLatitude()
                && this.getLongitude() == al.getLongitude();
    }

    public String getArea() {
        if (area == null) {
            area = "";
        }
        return area;
    }

    public int getIconType() {
        return iconType;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocationName() {
        if (locationName == null) {
            locationName = "";
        }
        return locationName;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getSimpleLocationName() {
        if (simpleLocationName == null) {
            simpleLocationName = "";
        }
        return simpleLocationName;
    }

    @JSONField(name = "_id")
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    @Override
    public int hashCode() {
        // Adds latitude and longitude as doubles before appending the empty string, so the hash
        // comes from their sum; for example, 30.5 and 120.25 give the text "150.75". Equal
        // locations always share a hash. Different points with the same sum, such as (1, 2) and
        // (2, 1), collide but stay unequal.
        String res = getLatitude() + getLongitude() + "";
        return res.hashCode();
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSimpleLocationName(String simpleLocationName) {
        this.simpleLocationName = simpleLocationName;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }
}
