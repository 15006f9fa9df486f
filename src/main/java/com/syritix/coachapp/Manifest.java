package com.syritix.coachapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission name string declared for the Baidu location service.
     */
    public static final class permission {
        /**
         * 百度地图定位
         */
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
