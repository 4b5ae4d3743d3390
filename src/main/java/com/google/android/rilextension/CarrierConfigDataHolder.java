/*
 * Keeps the carrier configuration state of one slot: the default and current PersistableBundles,
 * the vendor config map, three key sets (registered as carrier based, SIM PLMN based and network
 * PLMN based) and the last SIM and network PLMN strings. The update methods return true only when
 * the stored state really changed, which lets callers tell real changes from repeats. reset clears
 * every key set and both PLMNs, then calls resetConfig to drop the bundles and the vendor map.
 * Every log line gets the slot suffix. Nothing here is synchronized.
 */
package com.google.android.rilextension;

import android.os.PersistableBundle;
import android.util.Log;

import com.google.android.rilextension.PlmnUpdate.PlmnType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CarrierConfigDataHolder {
    private static final String TAG = CarrierConfigDataHolder.class.getSimpleName();
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    private PersistableBundle mDefaultBundle;
    private PersistableBundle mBundle;
    private final int mSlotId;
    /**
     * Null until updateVendorConfig runs and null again after resetConfig; its values are logged
     * as Strings.
     */
    HashMap<String, String> mVendorConfig;

    /**
     * Keys registered as carrier based; updateRegisterKeys adds or removes keys one by one, while
     * the two PLMN sets are replaced whole.
     */
    private final HashSet<String> mRegisteredKey;

    private final HashSet<String> mSimPlmnBasedRegisteredKey;

    private final HashSet<String> mNetworkPlmnBasedRegisteredKey;

    /**
     * Both start empty and go back to empty on reset; plmnUpdate stores only empty strings or
     * strings of 5 or 6 characters.
     */
    private String mSimPlmn;
    private String mNetworkPlmn;

    // set for logging
    private final String mLogSuffix;

    public CarrierConfigDataHolder(int slotId) {
        mRegisteredKey = new HashSet<>();
        mSimPlmnBasedRegisteredKey = new HashSet<>();
        mNetworkPlmnBasedRegisteredKey = new HashSet<>();

        mSimPlmn = "";
        mNetworkPlmn = "";

        mSlotId = slotId;
        mLogSuffix = " [SLOT" + mSlotId + "]";
    }

    public void log(String s) {
        Log.i(TAG, s + mLogSuffix);
    }

    public void loge(String s) {
        Log.e(TAG, s + mLogSuffix);
    }

    public HashMap<String, String> getVendorConfig() {
        return mVendorConfig;
    }

    /**
     * Stores the given map itself, not a copy, then logs every entry as key=value; a null map just
     * clears the reference.
     */
    public void updateVendorConfig(HashMap<String, String> config) {
        mVendorConfig = config;
        if (config != null) {
            Set<String> keys = config.keySet();
            if (keys != null) {
                for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    log("[" + key + "]=" + mVendorConfig.get(key));
                }
            }
        }
    }

    public PersistableBundle getDefaultBundle() {
        return mDefaultBundle;
    }

    public void updateDefaultBundle(PersistableBundle defaultBundle) {
        mDefaultBundle = defaultBundle;
    }

    public PersistableBundle getBundle() {
        return mBundle;
    }

    public void updateBundle(PersistableBundle bundle) {
        mBundle = bundle;
    }

    /**
     * Logs an optional header, then each key with a running index that follows HashSet iteration
     * order, not insertion order.
     */
    private void dumpKeys(String debugStr, HashSet<String> keys) {
        if (debugStr != null) {
            log(debugStr);
        }

        if (keys != null) {
            int i = 0;
            for (String key : keys) {
                log("key[" + i + "]=" + key);
                ++i;
            }
        }
    }

    /**
     * Returns the live set, so changes made by the caller affect later update checks.
     */
    public HashSet<String> getRegisterKeys() {
        return mRegisteredKey;
    }

    /**
     * Returns false when either set is null or empty; otherwise it scans the smaller set and
     * probes the larger one with contains. Example: {a,b} and {b,c,d} scans {a,b} and returns true
     * at b.
     */
    public static boolean hasCommonElement(Set<?> s1, Set<?> s2) {
        if (s1 == null || s2 == null || s1.isEmpty() || s2.isEmpty()) {
            return  false;
        }
        Set<?> smaller = s1.size() > s2.size() ? s2 : s1;
        Set<?> larger = s1.size() > s2.size() ? s1 : s2;
        return smaller.stream().anyMatch(element -> larger.contains(element));
    }

    /**
     * Adds keys when registered is true and removes them otherwise, returning true only if the set
     * changed; duplicates in keys collapse in the HashSet. Example: with {a} stored, registering
     * [a,b] adds b and returns true, registering [a] returns false, and unregistering [b] returns
     * false. An empty array changes nothing, and a null array is logged and returns false.
     */
    public boolean updateRegisterKeys(boolean registered, String[] keys) {
        boolean updated = false;

        if (keys != null) {
            HashSet<String> newKeys = new HashSet<>(Arrays.asList(keys));

            dumpKeys("before update:", mRegisteredKey);
            // This is the same object as mRegisteredKey, so the checks below must run before the
            // set is modified.
            HashSet<String> existedKeys = mRegisteredKey;
            if (registered) {
                // check new key to add
                if (!existedKeys.containsAll(newKeys)) {
                    mRegisteredKey.addAll(newKeys);
                    updated = true;
                }
            } else {
                // check new key to remove
                if (hasCommonElement(existedKeys, newKeys)) {
                    mRegisteredKey.removeAll(newKeys);
                    updated = true;
                }
            }
            dumpKeys("after update:", mRegisteredKey);
        } else {
            loge("null keys");
        }

        return updated;
    }

    /**
     * Returns the live set for the type; any other value, null included, is logged and gives null.
     */
    public HashSet<String> getPlmnBasedRegisterKeys(PlmnType type) {
        if (type == PlmnType.SIM_PLMN) {
            return mSimPlmnBasedRegisteredKey;
        }
        if (type == PlmnType.NETWORK_PLMN) {
            return mNetworkPlmnBasedRegisteredKey;
        }
        loge("invalid plmn type: " + type);
        return null;
    }

    /**
     * The given keys replace the stored set whole. Example: with {a,b} stored, keys [b] leave {b}
     * and return true, while keys [b,a] return false. An empty array clears a set that isn't
     * empty. A null or unknown type changes nothing and returns false.
     */
    public boolean updatePlmnBasedRegisterKeys(PlmnType plmnType, String[] keys) {
        boolean updated = false;

        if (keys != null) {
            HashSet<String> newKeys = new HashSet<>(Arrays.asList(keys));

            if (plmnType == PlmnType.SIM_PLMN) {
                // check new key to add/remove, should compare with old keys
                if (newKeys.size() != mSimPlmnBasedRegisteredKey.size()
                        || !newKeys.equals(mSimPlmnBasedRegisteredKey)) {
                    dumpKeys("before update(sim plmn):", mSimPlmnBasedRegisteredKey);
                    // The set is cleared and refilled in place, so references handed out earlier
                    // by getPlmnBasedRegisterKeys see the new keys.
                    mSimPlmnBasedRegisteredKey.clear();
                    mSimPlmnBasedRegisteredKey.addAll(newKeys);
                    dumpKeys("after update(sim plmn):", mSimPlmnBasedRegisteredKey);
                    updated = true;
                }
            } else if (plmnType == PlmnType.NETWORK_PLMN) {
                // check new key to add/remove, should compare with old keys
                if (newKeys.size() != mNetworkPlmnBasedRegisteredKey.size()
                        || !newKeys.equals(mNetworkPlmnBasedRegisteredKey)) {
                    dumpKeys("before update(network plmn):", mNetworkPlmnBasedRegisteredKey);
                    mNetworkPlmnBasedRegisteredKey.clear();
                    mNetworkPlmnBasedRegisteredKey.addAll(newKeys);
                    dumpKeys("after update(network plmn):", mNetworkPlmnBasedRegisteredKey);
                    updated = true;
                }
            }
        } else {
            loge("null keys");
        }

        return updated;
    }

    /**
     * Gives an empty string when no PLMN is known, and null for a null or unknown type.
     */
    public String getPlmn(PlmnType plmnType) {
        if (plmnType == PlmnType.SIM_PLMN) {
            return mSimPlmn;
        }
        if (plmnType == PlmnType.NETWORK_PLMN) {
            return mNetworkPlmn;
        }
        loge("invalid plmn type: " + plmnType);
        return null;
    }

    /**
     * A null PLMN is treated as empty, which clears the stored value. Only empty strings and
     * strings of 5 or 6 characters pass, and their characters are not checked. Example: "12345"
     * returns true when it differs from the stored value and false when repeated, while a
     * 4-character string is logged and returns false with nothing changed. A null type also
     * returns false.
     */
    public boolean plmnUpdate(PlmnType plmnType, String plmn) {
        if (plmn == null) {
            plmn = "";
        }

        if (plmn.isEmpty() || plmn.length() == 5 || plmn.length() == 6) {
            // ok
        } else {
            loge("invalid plmn: " + plmn);
            return false;
        }

        if (plmnType == PlmnType.SIM_PLMN) {
            if (!mSimPlmn.equals(plmn)) {
                mSimPlmn = plmn;
                return true;
            }
        } else if (plmnType == PlmnType.NETWORK_PLMN) {
            if (!mNetworkPlmn.equals(plmn)) {
                mNetworkPlmn = plmn;
                return true;
            }
        }

        return false;
    }

    /**
     * Drops only the bundles and the vendor map; key sets and PLMNs are kept.
     */
    public void resetConfig() {
        mDefaultBundle = null;
        mBundle = null;
        mVendorConfig = null;
    }

    /**
     * Clears all three key sets and both PLMNs, logging each set before and after, then drops the
     * config through resetConfig.
     */
    public void reset() {
        dumpKeys("before clear(carrier):", mRegisteredKey);
        mRegisteredKey.clear();
        dumpKeys("after clear(carrier):", mRegisteredKey);

        dumpKeys("before clear(sim plmn):", mSimPlmnBasedRegisteredKey);
        mSimPlmnBasedRegisteredKey.clear();
        dumpKeys("after clear(sim plmn):", mSimPlmnBasedRegisteredKey);

        dumpKeys("before clear(network plmn):", mNetworkPlmnBasedRegisteredKey);
        mNetworkPlmnBasedRegisteredKey.clear();
        dumpKeys("after clear(network plmn):", mNetworkPlmnBasedRegisteredKey);

        mSimPlmn = "";
        mNetworkPlmn = "";

        // bundle should be set to null
        resetConfig();
    }
}
