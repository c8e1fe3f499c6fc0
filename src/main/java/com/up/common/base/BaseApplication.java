package com.up.common.base;

import android.app.Application;

/**
 * 描述  Application 基类, getInstance() gives the running application once onCreate has begun.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
