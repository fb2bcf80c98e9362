package com.synetix.joywok;

import android.app.Application;

import com.synetix.joywok.dao.Preferences;
import com.synetix.joywok.db.DbHelper;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Preferences.init(this);
        DbHelper.init(this);
    }

    @Override
    public void onTerminate() {
        DbHelper.release();
        super.onTerminate();
    }
}
