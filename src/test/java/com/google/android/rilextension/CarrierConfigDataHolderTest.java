/*
 * Checks CarrierConfigDataHolder's change reporting for slot 0. Each update method returns true
 * only when the stored state changed, which is what decides a new send to the HAL, and reset
 * returns every field to its empty state.
 */
package com.google.android.rilextension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.PersistableBundle;

import com.google.android.rilextension.PlmnUpdate.PlmnType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Set;

/** The change detection that decides when carrier and PLMN-based config is sent to the HAL. */
@RunWith(RobolectricTestRunner.class)
public class CarrierConfigDataHolderTest {
    /**
     * JUnit builds a new test object for each test, so every test starts with a fresh holder.
     */
    private final CarrierConfigDataHolder holder = new CarrierConfigDataHolder(0);

    @Test
    public void carrierKeysChangeOnlyWhenTheSetChanges() {
        assertTrue(holder.updateRegisterKeys(true, new String[] {"a"}));
        assertFalse(holder.updateRegisterKeys(true, new String[] {"a"}));
        assertTrue(holder.updateRegisterKeys(true, new String[] {"a", "b"}));
        // Removing a key that was never held leaves the set as it was, so no change is reported.
        assertFalse(holder.updateRegisterKeys(false, new String[] {"c"}));
        assertTrue(holder.updateRegisterKeys(false, new String[] {"b", "c"}));
        // A null key array changes nothing, even when adding.
        assertFalse(holder.updateRegisterKeys(true, null));
        assertEquals(Set.of("a"), holder.getRegisterKeys());
    }

    @Test
    public void plmnKeySetsAreReplacedWholeAndKeptApart() {
        assertTrue(holder.updatePlmnBasedRegisterKeys(PlmnType.SIM_PLMN,
                new String[] {"a", "b"}));
        // The same keys in another order are the same set.
        assertFalse(holder.updatePlmnBasedRegisterKeys(PlmnType.SIM_PLMN,
                new String[] {"b", "a"}));
        // The new array replaces the stored set rather than adding to it, so {a, b} becomes {b}.
        assertTrue(holder.updatePlmnBasedRegisterKeys(PlmnType.SIM_PLMN,
                new String[] {"b"}));
        // A null PLMN type is refused and stores nothing; its getter returns null, while a type
        // never set gives an empty set.
        assertFalse(holder.updatePlmnBasedRegisterKeys(null, new String[] {"c"}));
        assertEquals(Set.of("b"), holder.getPlmnBasedRegisterKeys(PlmnType.SIM_PLMN));
        assertTrue(holder.getPlmnBasedRegisterKeys(PlmnType.NETWORK_PLMN).isEmpty());
        assertNull(holder.getPlmnBasedRegisterKeys(null));
    }

    @Test
    public void onlyEmptyOrFiveAndSixDigitPlmnsAreStored() {
        // Four digits are refused and five and six are stored; seven are refused, and the previous
        // NETWORK_PLMN value stays.
        assertFalse(holder.plmnUpdate(PlmnType.SIM_PLMN, "3102"));
        assertTrue(holder.plmnUpdate(PlmnType.SIM_PLMN, "31026"));
        assertFalse(holder.plmnUpdate(PlmnType.SIM_PLMN, "31026"));
        assertTrue(holder.plmnUpdate(PlmnType.NETWORK_PLMN, "310260"));
        assertFalse(holder.plmnUpdate(PlmnType.NETWORK_PLMN, "3102600"));
        assertEquals("31026", holder.getPlmn(PlmnType.SIM_PLMN));
        assertEquals("310260", holder.getPlmn(PlmnType.NETWORK_PLMN));
        // Null clears the stored PLMN to the empty string, which counts as a change.
        assertTrue(holder.plmnUpdate(PlmnType.SIM_PLMN, null));
        assertEquals("", holder.getPlmn(PlmnType.SIM_PLMN));
    }

    @Test
    public void resetClearsKeysPlmnsAndConfig() {
        holder.updateRegisterKeys(true, new String[] {"a"});
        holder.updatePlmnBasedRegisterKeys(PlmnType.NETWORK_PLMN, new String[] {"n"});
        holder.plmnUpdate(PlmnType.SIM_PLMN, "31026");
        holder.updateBundle(new PersistableBundle());
        holder.updateVendorConfig(new HashMap());

        holder.reset();

        assertTrue(holder.getRegisterKeys().isEmpty());
        assertTrue(holder.getPlmnBasedRegisterKeys(PlmnType.NETWORK_PLMN).isEmpty());
        assertEquals("", holder.getPlmn(PlmnType.SIM_PLMN));
        assertNull(holder.getBundle());
        assertNull(holder.getVendorConfig());
    }
}
