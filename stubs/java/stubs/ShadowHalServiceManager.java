/*
 * Stand-in for the phone's service manager as far as declared HAL services go. Robolectric's
 * ShadowServiceManager wraps what it serves in a local Binder and its addService does nothing, so
 * this shadow hands ServiceManager.waitForDeclaredService the served binder itself. A name that
 * is not served is not declared and gives null.
 */
package stubs;

import android.os.IBinder;
import android.os.ServiceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(value = ServiceManager.class, isInAndroidSdk = false)
public class ShadowHalServiceManager extends ShadowServiceManager {
    private static final Map<String, IBinder> sDeclared = new ConcurrentHashMap<>();

    public static void serve(String name, IBinder binder) {
        sDeclared.put(name, binder);
    }

    public static void withdraw(String name) {
        sDeclared.remove(name);
    }

    @Implementation
    protected static IBinder waitForDeclaredService(String name) {
        return sDeclared.get(name);
    }

    @Resetter
    public static synchronized void reset() {
        sDeclared.clear();
        ShadowServiceManager.reset();
    }
}
