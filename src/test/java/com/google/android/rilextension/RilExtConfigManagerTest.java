/*
 * Drives RilExtConfigManager through broadcasts, provider changes, update engine status and the
 * HAL's indications, then reads back the requests that slot 0's HAL recorded. Boot serves one HAL
 * and one subscription and waits for slot 0 to connect. Each config send is expected as three
 * requests: update status true, the config, then update status false.
 */
package com.google.android.rilextension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.SystemProperties;
import android.os.UpdateEngine;
import android.telephony.CarrierConfigManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.RilExtHal;
import stubs.RilExtStart;
import stubs.UpdateEngineService;
import stubs.VendorConfigProvider;

import java.util.List;
import java.util.Map;

/**
 * The carrier ID, the carrier, vendor and PLMN-based config, and the update flag, from the boot
 * broadcast on, with the phone's services stood in.
 */
@RunWith(RobolectricTestRunner.class)
public class RilExtConfigManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RilExtHal hal;
    private VendorConfigProvider vendorConfig;
    private UpdateEngineService updateEngine;

    @Before
    public void boot() throws Exception {
        hal = RilExtStart.serveHals(1)[0];
        RilExtStart.serveSubscriptions(1);
        vendorConfig = VendorConfigProvider.serve();
        updateEngine = UpdateEngineService.serve();
        RilExtStart.boot();
        // Waits until slot 0 has connected, then drops the boot requests so that each test sees
        // only its own.
        RilExtStart.runUntil(() -> RilExtStart.connected(0));
        hal.requests.clear();
    }

    private static void idle() {
        // Runs all main-looper work now due, so broadcasts and handler messages are handled before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one sendCarrierConfigs request, checked to sit between update status true and false. */
    private String sentConfigs() {
        // Exactly three requests are expected, and the failure message lists them if the count
        // differs.
        assertEquals(hal.requests.toString(), 3, hal.requests.size());
        assertEquals("setCarrierConfigUpdateStatus true", hal.requests.get(0));
        assertEquals("setCarrierConfigUpdateStatus false", hal.requests.get(2));
        return hal.requests.get(1);
    }

    @Test
    public void carrierConfigChangedSendsTheCarrierId() {
        app.sendBroadcast(new Intent(CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED)
                .putExtra(CarrierConfigManager.EXTRA_SLOT_INDEX, 0)
                .putExtra(TelephonyManager.EXTRA_CARRIER_ID, 1839));
        idle();
        // Only the carrier ID reaches the HAL, so the config update that the same broadcast asks
        // for sends nothing here.
        assertEquals(List.of("sendCarrierId 1839"), hal.requests);
    }

    @Test
    public void registeredKeysTakeCarrierThenDefaultThenVendorValues() throws Exception {
        PersistableBundle carrier = new PersistableBundle();
        carrier.putBoolean(CarrierConfigManager.KEY_CARRIER_CONFIG_APPLIED_BOOL, true);
        carrier.putBoolean(CarrierConfigManager.KEY_CARRIER_VOLTE_AVAILABLE_BOOL, true);
        shadowOf(app.getSystemService(CarrierConfigManager.class)).setConfigForSubId(1, carrier);
        // Entries under Integer.MAX_VALUE apply to every subscription; the next test shows an
        // entry under subscription 1 overriding one of them.
        vendorConfig.put(Integer.MAX_VALUE, Map.of("vendor_key", "v",
                CarrierConfigManager.KEY_MMS_MAX_MESSAGE_SIZE_INT, "1"));
        idle();
        // The config and provider changes above are handled first and their requests dropped, so
        // sentConfigs sees only the send that the registration starts.
        hal.requests.clear();

        // dropped_key is both registered and unregistered and ends up unsent. missing_key has no
        // value in any source and is sent with an empty value.
        hal.registerCarrierConfigChange(new String[] {
                CarrierConfigManager.KEY_CARRIER_VOLTE_AVAILABLE_BOOL,
                CarrierConfigManager.KEY_MMS_MAX_MESSAGE_SIZE_INT, "vendor_key", "missing_key",
                "dropped_key"}, new String[] {"dropped_key"});
        idle();

        String sent = sentConfigs();
        assertTrue(sent, sent.contains(
                " " + CarrierConfigManager.KEY_CARRIER_VOLTE_AVAILABLE_BOOL + "=true"));
        // The vendor value of this key gives way to the default config's.
        assertTrue(sent, sent.contains(
                " " + CarrierConfigManager.KEY_MMS_MAX_MESSAGE_SIZE_INT + "=307200"));
        assertTrue(sent, sent.contains(" vendor_key=v"));
        assertTrue(sent, sent.contains(" missing_key="));
        assertTrue(sent, !sent.contains("dropped_key"));

        // A bundle that is not for the identified carrier gives way to the default config.
        carrier.putBoolean(CarrierConfigManager.KEY_CARRIER_CONFIG_APPLIED_BOOL, false);
        shadowOf(app.getSystemService(CarrierConfigManager.class)).setConfigForSubId(1, carrier);
        idle();
        // The config request is second to last, just before the closing update status false.
        assertTrue(hal.requests.toString(), hal.requests.get(hal.requests.size() - 2)
                .contains(" " + CarrierConfigManager.KEY_CARRIER_VOLTE_AVAILABLE_BOOL + "=false"));
    }

    @Test
    public void vendorEntriesMergeAndAChangeSendsThemAgain() throws Exception {
        vendorConfig.put(Integer.MAX_VALUE, Map.of("v1", "global", "v2", "global"));
        // Subscription 1's v2 overrides the global v2, while v1 still comes from the global
        // entries.
        vendorConfig.put(1, Map.of("v2", "sub"));
        hal.registerCarrierConfigChange(new String[] {"v1", "v2"}, new String[0]);
        idle();
        String sent = sentConfigs();
        assertTrue(sent, sent.contains(" v1=global") && sent.contains(" v2=sub"));

        hal.requests.clear();
        // Changing the provider alone, with no new registration, sends the merged config again in
        // the same three-request form.
        vendorConfig.put(1, Map.of("v2", "new"));
        idle();
        sent = sentConfigs();
        assertTrue(sent, sent.contains(" v1=global") && sent.contains(" v2=new"));
    }

    @Test
    public void plmnKeysTakeThePlmnThenTheMccThenTheDefaultEntry() {
        hal.registerPlmnBasedCarrierConfigChange(0,
                new String[] {"ims_profile_by_plmn", "no_such_array"});
        idle();
        // Registering sends once with no PLMN known, which gives the default entry. Then 310260
        // matches its own PLMN entry, 310410 shares only its first three digits (the MCC), and
        // 46692 matches neither.
        for (String plmn : new String[] {"310260", "310410", "46692"}) {
            hal.plmnChanged(0, plmn);
            idle();
        }
        // A change of PLMN type 2, for which nothing was registered, adds no request, so four
        // remain.
        hal.plmnChanged(2, "310260");
        idle();
        assertEquals(4, hal.requests.size());
        String[] expected = {"default_ims", "tmo_ims", "us_ims", "default_ims"};
        for (int i = 0; i < 4; i++) {
            String sent = hal.requests.get(i);
            assertTrue(sent, sent.startsWith("sendPlmnBasedCarrierConfigs 0 "));
            assertTrue(sent, sent.contains(" ims_profile_by_plmn=" + expected[i]));
            // A key with no entry is sent with an empty value in every send.
            assertTrue(sent, sent.contains(" no_such_array="));
        }
    }

    @Test
    public void updatedNeedRebootSetsTheUpdateFlag() throws Exception {
        updateEngine.reportStatus(UpdateEngine.UpdateStatusConstants.DOWNLOADING);
        // A status other than UPDATED_NEED_REBOOT leaves the flag unset.
        assertEquals("", SystemProperties.get("persist.rilext.sw_update"));

        updateEngine.reportStatus(UpdateEngine.UpdateStatusConstants.UPDATED_NEED_REBOOT);
        // Needing a reboot records the running build ID as the previous one and sets the update
        // flag to "1".
        assertEquals(SystemProperties.get("ro.build.id"),
                SystemProperties.get("persist.rilext.pre_sw_id"));
        assertEquals("1", SystemProperties.get("persist.rilext.sw_update"));
    }
}
