// Stand-in for the AMap (Gaode) location SDK (device service, not served): one location fix.
package com.amap.api.location;

public class AMapLocation {

    private final String province;
    private final String city;
    private final String district;
    private final String adCode;

    public AMapLocation(String province, String city, String district, String adCode) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.adCode = adCode;
    }

    /** Source of the fix; 0 here, as it comes from no positioning hardware. */
    public int getLocationType() {
        return 0;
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

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return province + city + district;
    }
}
