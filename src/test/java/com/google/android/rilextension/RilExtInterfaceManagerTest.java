/*
 * Exercises RilExtInterfaceManager from the boot broadcast through per-slot HAL connections.
 * RilExtStart.boot returns the service it created, or null. The tests then read back each
 * RilExtHal's recorded requests, the ShadowLog output, system properties and received broadcasts.
 * idle runs the main-looper work that is due, while idleFor also moves the looper clock forward so
 * that delayed recovery messages can fire.
 */
package com.google.android.rilextension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemProperties;
import android.os.UserManager;

import hardware.google.ril_ext.IRilExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.RilExtHal;
import stubs.RilExtStart;
import stubs.ShadowHalServiceManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Boot, the HAL connection, responses, bug reports and recovery, from the boot broadcast on,
 * against the HAL stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RilExtInterfaceManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RilExtHal[] hals;
    private RilExtInterfaceManager manager;

    /**
     * Waits only for slot 0 to connect; a test that needs more slots waits for them itself.
     */
    private void boot(int slots) throws Exception {
        hals = RilExtStart.serveHals(slots);
        manager = ((RilExtService) RilExtStart.boot()).mRilExtInterfaceManager;
        RilExtStart.runUntil(() -> RilExtStart.connected(0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String tag, String text) {
        // Matches a substring of any message logged under the tag so far in the test.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void bootStartsTheServiceForTheSystemUserOnly() throws Exception {
        assertTrue(RilExtStart.boot() instanceof RilExtService);

        // For a user other than the system user, boot creates no service and the app's whole
        // package is disabled.
        shadowOf(app.getSystemService(UserManager.class)).setIsSystemUser(false);
        assertNull(RilExtStart.boot());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getApplicationEnabledSetting(app.getPackageName()));
    }

    @Test
    public void connectsEachDeclaredSlotAndReconnectsAfterDeath() throws Exception {
        RilExtHal[] served = RilExtStart.serveHals(2);
        // The second slot's service is withdrawn before boot, so only slot 0 can connect; the wait
        // also covers the log line for the slot at index 1.
        ShadowHalServiceManager.withdraw(IRilExt.DESCRIPTOR + "/slot2");
        manager = ((RilExtService) RilExtStart.boot()).mRilExtInterfaceManager;
        RilExtStart.runUntil(() -> RilExtStart.connected(0)
                && logged("RilExt", "Stable AIDL is NOT used. [SLOT1]"));

        // Connecting registers the callbacks and then asks for the version, which RilExtHal
        // answers with 2.
        assertEquals(List.of("setCallback", "getInterfaceVersion"), served[0].requests);
        assertEquals(2, manager.mRilExtSlotController.getHalVersion(0));
        assertTrue(served[1].requests.isEmpty());
        // A slot that never connected reports version -1.
        assertEquals(-1, manager.mRilExtSlotController.getHalVersion(1));

        // After the death, the manager connects again to the same served HAL and repeats both
        // requests.
        served[0].die();
        idle();
        assertEquals(List.of("setCallback", "getInterfaceVersion", "setCallback",
                "getInterfaceVersion"), served[0].requests);
        assertEquals(2, manager.mRilExtSlotController.getHalVersion(0));
        // The reconnect cancelled the recovery timer that the disconnect started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("", SystemProperties.get("vendor.ril.mtk.restart"));
    }

    @Test
    public void responsesAreMatchedBySerialAndErrorsMapped() throws Exception {
        boot(1);
        RilExt rilExt = manager.mRilExtSlotController.getRilExt(0);

        // Once the answer carrying its serial arrives, the request leaves mRequestList, and a
        // SET_CARRIER_ID line is logged.
        manager.sendCarrierId(0, 1839);
        idle();
        assertTrue(hals[0].requests.contains("sendCarrierId 1839"));
        assertEquals(0, rilExt.mRequestList.size());
        assertTrue(logged("RilExt", "< SET_CARRIER_ID "));

        // Every later answer now carries RilError 2, REQUEST_NOT_SUPPORTED.
        hals[0].error = 2;
        List<AsyncResult> results = new ArrayList<>();
        // The result comes back to the caller's Message as an AsyncResult whose exception message
        // is the error name, and the failed request is still removed from the list.
        rilExt.sendCarrierId(1, new Handler(Looper.getMainLooper(),
                msg -> results.add((AsyncResult) msg.obj)).obtainMessage());
        idle();
        assertEquals(0, rilExt.mRequestList.size());
        assertTrue(logged("RilRequest", "error: " + new CommandException(
                CommandException.Error.REQUEST_NOT_SUPPORTED)));
        assertEquals("REQUEST_NOT_SUPPORTED", results.get(0).exception.getMessage());

        // Response code 1 answers sendCarrierId; serial 999 matches no pending request and is
        // logged as unexpected.
        hals[0].respond(1, 999, 0);
        assertTrue(logged("RilExt", "Unexpected response! serial: 999"));
    }

    @Test
    public void bugreportIsBroadcastToPermissionHolders() throws Exception {
        boot(1);
        List<Intent> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.google.android.rilextension.action.REPORT_RIL_ISSUE"),
                Context.RECEIVER_EXPORTED);

        // While the app lacks the REPORT_RIL_ISSUE permission, the registered receiver gets
        // nothing.
        hals[0].triggerBugreport("unheard");
        idle();
        assertTrue(received.isEmpty());

        shadowOf(app).grantPermissions(
                "com.google.android.rilextension.permission.REPORT_RIL_ISSUE");
        hals[0].triggerBugreport("modem stuck");
        idle();
        assertEquals(1, received.size());
        // The reason from the HAL arrives in the ril_issue_reason extra.
        assertEquals("modem stuck", received.get(0).getStringExtra("ril_issue_reason"));
    }

    private void loseSlot0() {
        // Withdrawing slot 1's service first makes the reconnect after the death fail, which
        // leaves the slot disconnected.
        ShadowHalServiceManager.withdraw(IRilExt.DESCRIPTOR + "/slot1");
        hals[0].die();
        idle();
    }

    @Test
    public void recoveryRunsTenSecondsAfterADisconnectWhileRildKeepsItsPid() throws Exception {
        // The rild PID is set before boot and stays 100 through the disconnect.
        SystemProperties.set("rilext.vendor.rild.pid", "100");
        boot(1);
        loseSlot0();

        // Nothing happens at nine seconds; one more second reaches the ten-second timer, which
        // sets the three restart properties.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("", SystemProperties.get("vendor.ril.mtk.restart"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", SystemProperties.get("vendor.ril.mux.report.case"));
        assertEquals("1", SystemProperties.get("vendor.ril.muxreport"));
        assertEquals("1", SystemProperties.get("vendor.ril.mtk.restart"));
    }

    @Test
    public void noRecoveryWhenRildCameBackWithANewPid() throws Exception {
        SystemProperties.set("rilext.vendor.rild.pid", "100");
        boot(1);
        loseSlot0();
        // The PID changes while the timer runs, so when it fires ten seconds later no restart
        // property is set.
        SystemProperties.set("rilext.vendor.rild.pid", "200");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("", SystemProperties.get("vendor.ril.mtk.restart"));
    }
}
