package com.syritix.coachapp.service;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syritix.coachapp.db.DBManager;
import com.tencent.android.tpush.XGPushManager;

/**
 * The manifest's Application: sets up the image loader that every screen's displayImage call uses,
 * registers for push and copies the bundled databases.
 */
public class CoachApplication extends Application {
    public static DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());
        XGPushManager.registerPush(this);
        new DBManager(this).copyDBFile();
    }
}
