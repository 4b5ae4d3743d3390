/*
 * Carries one PLMN change for a slot: which kind of PLMN changed and its new value.
 */
package com.google.android.rilextension;

public class PlmnUpdate {
    /**
     * Tells whether a PLMN value came from the SIM or from the serving network.
     */
    // MNC: mobile network code, MCC: mobile country code
    /* package */ enum PlmnType {
        SIM_PLMN,       // = mcc+mnc from IMSI, with 5/6 digits
        NETWORK_PLMN,   // = mcc+mnc from network, with 5/6 digits
    }

    public int mSlotId;
    public PlmnType mPlmnType;
    public String mPlmn;

    public PlmnUpdate(int slotId, PlmnType plmnType, String plmn) {
        mSlotId = slotId;
        mPlmnType = plmnType;
        mPlmn = plmn;
    }
}
