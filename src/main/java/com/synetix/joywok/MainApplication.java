package com.synetix.joywok;

import android.app.Application;

import com.synetix.joywok.dao.Preferences;
import com.synetix.joywok.db.DbHelper;
import com.synetix.joywok.db.GlobalContactSyncHelper;
import com.synetix.joywok.http.JWDataHelper;
import com.synetix.joywok.xmpp.XmppBindHelper;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Preferences.init(this);
        DbHelper.init(this);
        JWDataHelper.init(this);
        XmppBindHelper.start();
        // The signed-in user first, then the contacts; screens wait on whenLoaded.
        JWDataHelper.shareDataHelper().loadUser(new Runnable() {
            @Override
            public void run() {
                GlobalContactSyncHelper.getInstance().sync(new Runnable() {
                    @Override
                    public void run() {
                        JWDataHelper.shareDataHelper().setLoaded();
                    }
                });
            }
        });
    }

    @Override
    public void onTerminate() {
        XmppBindHelper.stop();
        DbHelper.release();
        super.onTerminate();
    }
}
