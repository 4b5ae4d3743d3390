/*
 * The start: plays the phone's part under Robolectric, and no more. README's start command runs it
 * (mvn -q test -Dtest=RilExtStart); the test command does not, as its name is no test's. It serves
 * the HAL stand-in for each modem slot, a subscription in each slot (Robolectric's own
 * ShadowSubscriptionManager), the vendor config provider and update_engine, sends
 * LOCKED_BOOT_COMPLETED, creates the service that
 * RilExtReceiver asked to start (Robolectric records a started service but does not create it),
 * and runs the main looper until each slot's HAL is connected, printing the app's log and the HAL
 * traffic (tag RilExtHal).
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import hardware.google.ril_ext.IRilExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RilExtStart {
    /** A dual-SIM phone. */
    static final int SLOTS = 2;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        serveHals(SLOTS);
        serveSubscriptions(SLOTS);
        VendorConfigProvider.serve();
        UpdateEngineService.serve();
        boot();
        for (int slot = 0; slot < SLOTS; slot++) {
            int s = slot;
            runUntil(() -> connected(s));
        }
    }

    /** Gives the phone that many modem slots and serves a HAL stand-in for each. */
    public static RilExtHal[] serveHals(int slots) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setActiveModemCount(slots);
        RilExtHal[] hals = new RilExtHal[slots];
        for (int i = 0; i < slots; i++) {
            hals[i] = new RilExtHal("slot" + (i + 1));
            ShadowHalServiceManager.serve(IRilExt.DESCRIPTOR + "/slot" + (i + 1), hals[i]);
        }
        return hals;
    }

    /** Puts subscription id slot + 1 in each slot. */
    public static void serveSubscriptions(int slots) {
        SubscriptionInfo[] subscriptions = new SubscriptionInfo[slots];
        for (int i = 0; i < slots; i++) {
            subscriptions[i] = SubscriptionInfoBuilder.newBuilder()
                    .setId(i + 1).setSimSlotIndex(i).buildSubscriptionInfo();
        }
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager.class))
                .setActiveSubscriptionInfos(subscriptions);
    }

    /**
     * Sends LOCKED_BOOT_COMPLETED and creates the service that the broadcast asked to start;
     * null when none was started.
     */
    public static Service boot() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null) {
            return null;
        }
        Class<? extends Service> service =
                Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
        return Robolectric.buildService(service, started).create().get();
    }

    /** Runs the main looper while the app's own threads work, until done holds (10 s at most). */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** True once the app has handled the connection of the slot's HAL. */
    public static boolean connected(int slot) {
        return ShadowLog.getLogsForTag("RilExtInterfaceManager").stream()
                .anyMatch(log -> log.msg.equals("slot#" + slot + " connected."));
    }
}
