/*
 * Tells whether a PLMN value came from the SIM or from the serving network.
 */
package com.google.android.rilextension;

// MNC: mobile network code, MCC: mobile country code
/* package */ enum PlmnUpdate$PlmnType {
    SIM_PLMN,       // = mcc+mnc from IMSI, with 5/6 digits
    NETWORK_PLMN,   // = mcc+mnc from network, with 5/6 digits
}
