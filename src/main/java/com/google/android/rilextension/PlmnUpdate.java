/*
 * Carries one PLMN change for a slot: which kind of PLMN changed and its new value.
 */
package com.google.android.rilextension;

public class PlmnUpdate {
    public int mSlotId;
    public PlmnUpdate$PlmnType mPlmnType;
    public String mPlmn;

    public PlmnUpdate(int slotId, PlmnUpdate$PlmnType plmnType, String plmn) {
        mSlotId = slotId;
        mPlmnType = plmnType;
        mPlmn = plmn;
    }
}
