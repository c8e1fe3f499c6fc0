// Stand-in for the AMap (Gaode) location SDK (device service, not served). This host has no positioning device:
// startLocation() hands one mock fix (both callers allow mock positions) to the listener on the main thread, read
// from system property "wardrobe.location" = "province,city,district,adCode" (default the app's own default
// district, 福建省 福州市 鼓楼区 350102).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static final String DEFAULT_LOCATION = "福建省,福州市,鼓楼区,350102";

    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        String[] parts = System.getProperty("wardrobe.location", DEFAULT_LOCATION).split(",", -1);
        if (parts.length < 4) {
            parts = DEFAULT_LOCATION.split(",");
        }
        final AMapLocation location = new AMapLocation(parts[0].trim(), parts[1].trim(), parts[2].trim(),
                parts[3].trim());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
