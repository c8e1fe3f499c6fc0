// Stand-in for the AMap (Gaode) location SDK (device service, not served): the listener a fix is handed to.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation aMapLocation);
}
