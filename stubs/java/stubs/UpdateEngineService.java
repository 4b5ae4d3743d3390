/*
 * Stand-in for the phone's update_engine service (android.os.UpdateEngineService), a system
 * daemon that Robolectric does not serve. Served through Robolectric's ShadowServiceManager, it
 * keeps the callback that the app binds and reports a status to it.
 */
package stubs;

import android.os.IUpdateEngine;
import android.os.IUpdateEngineCallback;
import android.os.RemoteException;

import org.robolectric.shadows.ShadowServiceManager;

public class UpdateEngineService extends IUpdateEngine.Default {
    private volatile IUpdateEngineCallback mCallback;

    public static UpdateEngineService serve() {
        UpdateEngineService service = new UpdateEngineService();
        ShadowServiceManager.addBinderService("android.os.UpdateEngineService",
                IUpdateEngine.class, service);
        return service;
    }

    @Override
    public boolean bind(IUpdateEngineCallback callback) {
        mCallback = callback;
        return true;
    }

    /** Reports a status (an UpdateEngine.UpdateStatusConstants value) to the bound callback. */
    public void reportStatus(int status) throws RemoteException {
        mCallback.onStatusUpdate(status, 0f);
    }
}
