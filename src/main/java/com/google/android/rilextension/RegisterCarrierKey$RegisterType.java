/*
 * Kinds of key registration: by carrier, by SIM PLMN or by network PLMN.
 */
package com.google.android.rilextension;

/* package */ enum RegisterCarrierKey$RegisterType {
    CARRIER_BASED,
    SIM_PLMN_BASED,
    NETWORK_PLMN_BASED,
}
