/*
 * Reconnects the RIL extension HAL when its binder dies: the owning RilExt is reset and then
 * initialized again.
 */
package com.google.android.rilextension;

import android.os.IBinder;

// Death recipient class for monitoring IRilExt service.
/* package */ final class RilExt$RilExtDeathRecipient implements IBinder.DeathRecipient
{
    final RilExt rilExt;

    RilExt$RilExtDeathRecipient(RilExt radioProxy) {
        rilExt = radioProxy;
    }

    @Override
    public void binderDied() {
        rilExt.loge(" IRilExt Died");
        // Runs on a binder thread, where the initRilExt call that follows blocks until the service
        // is available again.
        rilExt.resetService();
        // Try to restart the connection.
        rilExt.initRilExt();
    }
}
