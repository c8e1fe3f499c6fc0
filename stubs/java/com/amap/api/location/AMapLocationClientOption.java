// Stand-in for the AMap (Gaode) location SDK (device service, not served): location options; only mockEnable
// changes what the stand-in client does, the other settings are accepted and have no effect here.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private boolean mockEnable;

    public void setLocationMode(AMapLocationMode locationMode) {
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    public void setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
    }

    public boolean isMockEnable() {
        return mockEnable;
    }

    public void setHttpTimeOut(long httpTimeOut) {
    }

    public void setLocationCacheEnable(boolean locationCacheEnable) {
    }
}
