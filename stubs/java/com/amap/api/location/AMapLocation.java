// Stand-in for the location SDK's result: an android.location.Location plus error code and address.
package com.amap.api.location;

import android.location.Location;

/**
 * errorCode 0 means a fix was found. Address fields are "" when no address is known.
 */
public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";
    private String province = "";
    private String city = "";
    private String district = "";
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    /**
     * This is package-private, so only this package's client can set errors, while the SDK's
     * AMapLocation has public setters.
     */
    void setError(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setAddress(String province, String city, String district, String address) {
        this.province = nonNull(province);
        this.city = nonNull(city);
        this.district = nonNull(district);
        this.address = nonNull(address);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
