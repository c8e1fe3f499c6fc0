/*
 * Starts an AMap location request as soon as it is constructed and forwards each result to
 * whichever LocationListener is set at the moment the result arrives; a result that comes while no
 * listener is set is dropped.
 */
package com.up.common.utils;

import android.app.Application;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 描述  高德定位: starts one location on creation and hands the fix to the listener set afterwards.
 */
public class GDLocation {

    private LocationListener listener;

    public GDLocation(Application app) {
        AMapLocationClient client = new AMapLocationClient(app);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (listener != null) {
                    listener.onLocationChanged(aMapLocation);
                }
            }
        });
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocationLatest(true);
        // Mock (simulated) locations are accepted as well as real ones.
        option.setMockEnable(true);
        client.setLocationOption(option);
        // Locating starts here, inside the constructor, so a result may arrive before the caller
        // has had a chance to set a listener.
        client.startLocation();
    }

    public void setLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    public interface LocationListener {
        void onLocationChanged(AMapLocation aMapLocation);
    }
}
