/*
 * Gets one AMap location fix and spreads the result two ways: an optional LocationListener
 * callback, and SharedPreferences keys for district, city, province and their codes. Call
 * setCallBack before location(), because the listener is read only when the result arrives. The
 * callback runs before the preferences are written. The district code is AMap's adcode. The city
 * and province codes are ar_parent_id from DBManager rows looked up by name, or "" when no row
 * matches.
 */
package com.up.wardrobe.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.up.common.db.AreaModel;
import com.up.common.db.DBManager;
import com.up.common.utils.SPUtil;
import com.up.wardrobe.conf.Constants;
import com.up.wardrobe.ui.MyApplication;

public class LocationUtils {

    private LocationListener locationListener;

    public AMapLocationClient mLocationClient = null;
    /**
     * AMap calls this with each result. It assumes a non-null result and does not check the error
     * code, so a failed fix passes whatever strings AMap returns.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
            String province = amapLocation.getProvince();
            String city = amapLocation.getCity();
            String area = amapLocation.getDistrict();
            String areaCode = amapLocation.getAdCode();
            // Lookups use the plain names from AMap. If the names do not match the database text,
            // both lookups return null and empty codes are stored below.
            AreaModel areaModel = DBManager.getInstance().query(city);
            AreaModel areaModelProvince = DBManager.getInstance().query(province);

            // The callback is optional. Without one, the result is only saved to preferences.
            if (locationListener!=null){
                locationListener.callback(province,city,area,areaCode);
            }
            SPUtil.put(MyApplication.getInstance(),Constants.SP_KEY_AREA,area);
            SPUtil.put(MyApplication.getInstance(),Constants.SP_KEY_AREA_CODE,areaCode);
            SPUtil.put(MyApplication.getInstance(),Constants.SP_KEY_CITY,city);
            // ar_parent_id is turned into text by appending "". A missing row stores "" rather
            // than removing the old value.
            SPUtil.put(MyApplication.getInstance(),Constants.SP_KEY_CITY_CODE,areaModel == null ? "" : areaModel.getAr_parent_id()+"");
            SPUtil.put(MyApplication.getInstance(),Constants.SP_KEY_PROVINCE,province);
            SPUtil.put(MyApplication.getInstance(),Constants.SP_KEY_PROVINCE_CODE,areaModelProvince == null ? "" : areaModelProvince.getAr_parent_id()+"");
        }
    };

    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    public void location() {
        // Each call builds a fresh client and option set on the application context, so it does
        // not hold a reference to an Activity.
        mLocationClient = new AMapLocationClient(MyApplication.getInstance());
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks for a single fix rather than continuous updates, so the listener fires once per
        // location() call.
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setMockEnable(true);
        // Network request timeout in milliseconds: 20000 is 20 seconds.
        mLocationOption.setHttpTimeOut(20000);
        mLocationOption.setLocationCacheEnable(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }


    /**
     * The arguments arrive in the order province, city, district, district code, matching the call
     * in onLocationChanged.
     */
    public interface LocationListener{
        void callback(String 省,String 市,String 区,String 区号);
    }

    public void setCallBack(LocationListener locationListener) {
        this.locationListener=locationListener;
    }
}
