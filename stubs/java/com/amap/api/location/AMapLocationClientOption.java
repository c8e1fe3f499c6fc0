// Stand-in for the AMap (Gaode) location SDK (device service, not served): location options; they are accepted
// and have no effect here (the stand-in client always hands over one mock fix).
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(AMapLocationMode locationMode) {
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    public void setMockEnable(boolean mockEnable) {
    }

    public void setHttpTimeOut(long httpTimeOut) {
    }

    public void setLocationCacheEnable(boolean locationCacheEnable) {
    }
}
