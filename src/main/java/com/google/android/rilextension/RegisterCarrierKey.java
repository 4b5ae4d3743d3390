/*
 * Describes a key registration request for one slot: keys to register and keys to unregister,
 * tagged with a registration kind that defaults to carrier based.
 */
package com.google.android.rilextension;

import java.util.Arrays;

public class RegisterCarrierKey {
    /**
     * Kinds of key registration: by carrier, by SIM PLMN or by network PLMN.
     */
    /* package */ enum RegisterType {
        CARRIER_BASED,
        SIM_PLMN_BASED,
        NETWORK_PLMN_BASED,
    }

    public int mSlotId;
    public RegisterType mRegisterType;
    public String[] mRegisteredKeys;
    public String[] mUnregisteredKeys;

    public RegisterCarrierKey(int slotId, String[] registeredKeys, String[] unregisteredKeys) {
        this(slotId, RegisterType.CARRIER_BASED, registeredKeys, unregisteredKeys);
    }

    public RegisterCarrierKey(int slotId, RegisterType registerType, String[] registeredKeys, String[] unregisteredKeys) {
        mSlotId = slotId;
        mRegisterType = registerType;
        // Both arrays are copied, so later changes to the caller's arrays don't reach this
        // request; null stays null.
        mRegisteredKeys = registeredKeys != null ? Arrays.copyOf(registeredKeys, registeredKeys.length) : null;
        mUnregisteredKeys = unregisteredKeys != null ? Arrays.copyOf(unregisteredKeys, unregisteredKeys.length) : null;
    }
}
