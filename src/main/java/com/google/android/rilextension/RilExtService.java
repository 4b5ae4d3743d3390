package com.google.android.rilextension;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by RilExtReceiver at boot. Creating it creates the RilExtInterfaceManager, which brings
 * up one RilExt per modem slot and the config manager. Nothing binds to it.
 */
public class RilExtService extends Service {
    RilExtInterfaceManager mRilExtInterfaceManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mRilExtInterfaceManager = new RilExtInterfaceManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
