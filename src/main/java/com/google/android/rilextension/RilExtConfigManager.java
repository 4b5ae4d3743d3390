package com.google.android.rilextension;

import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.telephony.CarrierConfigManager;
import android.telephony.SubscriptionManager;
import android.util.Log;

import com.google.android.rilextension.PlmnUpdate.PlmnType;
import com.google.android.rilextension.RegisterCarrierKey.RegisterType;
import com.google.wireless.android.nexus.carrier.proto.VendorConfigData;
import com.google.wireless.android.nexus.carrier.proto.VendorConfigDataItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects registered carrier config keys per SIM slot, resolves their values from carrier,
 * default and vendor config, and sends them to the modem through RilExtInterfaceManager. All
 * CarrierConfigDataHolder access is done under mLock; the HAL updates run on mHandler.
 */
public class RilExtConfigManager {
    static final String TAG = RilExtConfigManager.class.getSimpleName();

    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    private final Context mContext;
    private final RilExtInterfaceManager mRilIntfMgr;
    private final Handler mHandler;
    private BroadcastReceiver mBroadcastReceiver = new CarrierConfigReceiver(this);
    final Object mLock = new Object();
    /**
     * Maps a boxed slot index to that slot's CarrierConfigDataHolder, created lazily by
     * getCarrierConfigDataHolderForSlot.
     */
    final HashMap<Integer, CarrierConfigDataHolder> mMap = new HashMap<>();
    private final ContentResolver mContentResolver;
    private final ContentObserver mVendorConfigObserver;
    private final String mResourcePackageName;

    /**
     * Initializes the carrier config manager.
     */
    public RilExtConfigManager(Context context, RilExtInterfaceManager intfMgr,
            Looper looper) {
        mContext = context;
        // Falls back to the main looper when none is given, so every update is still serialized on
        // one handler thread.
        mHandler = new ConfigHandler(this, looper != null ? looper : Looper.getMainLooper());
        mRilIntfMgr = intfMgr;

        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED);
        mContext.registerReceiver(mBroadcastReceiver, intentfilter);

        // Used by getArrayResourceId to look up array resources named after the registered keys in
        // this package.
        mResourcePackageName = mContext.getResources().getResourcePackageName(R.string.app_name);

        mContentResolver = mContext.getContentResolver();
        mVendorConfigObserver = new VendorConfigObserver(this, mHandler);
        // A SecurityException only loses change notifications for vendor config; construction
        // still completes.
        try {
            mContentResolver.registerContentObserver(
                    ConfigConstants.VENDOR_CONTENT_URI.buildUpon().appendEncodedPath("ril").build(),
                    /*notifyDescendants=*/ true, mVendorConfigObserver);
        } catch (SecurityException ex) {
               Log.e(TAG, "Unable to register ContentObserver for vendor config. " + ex);
        }
    }

    final void triggerAndroidCarrierIdUpdate(int slotId, int carrierId) {
        if (mHandler == null || slotId == SubscriptionManager.INVALID_SIM_SLOT_INDEX) return;
        // The carrier ID travels in arg2, the slot in arg1.
        mHandler.obtainMessage(ConfigHandler.EVENT_SET_ANDROID_CARRIER_ID, slotId, carrierId)
                .sendToTarget();
    }

    /**
     * Send an update message to handler thread for a config update.
     * @param slotId the SIM slot ID which configuration has been changed
     * @param description the description for tracking
     */
    final void triggerConfigUpdate(int slotId, String description) {
        if (mHandler == null || slotId == SubscriptionManager.INVALID_SIM_SLOT_INDEX) return;
        Log.d(TAG, "slot#" + slotId + " update due to " + description);
        mHandler.obtainMessage(ConfigHandler.EVENT_SET_CARRIER_CONFIG, slotId, 0 /*NA*/)
                .sendToTarget();
    }

    private void triggerPlmnBasedConfigUpdate(int slotId, PlmnType plmnType, String description) {
        if (mHandler == null || slotId == SubscriptionManager.INVALID_SIM_SLOT_INDEX) return;
        Log.d(TAG, "slot#" + slotId + " PLMN based config update due to " + description);
        // The PLMN type is sent as its ordinal in arg2; handleSetPlmnBasedConfig checks the range
        // before converting it back.
        mHandler.obtainMessage(ConfigHandler.EVENT_SET_PLMN_BASED_CONFIG, slotId,
                plmnType.ordinal()).sendToTarget();
    }

    /**
     * Call the HAL method to set carrier ID in modem.
     */
    final void handleSetCarrierId(Message msg) {
        int slotId = msg.arg1;
        int carrierId = msg.arg2;

        if (mRilIntfMgr == null || slotId == SubscriptionManager.INVALID_SIM_SLOT_INDEX) {
            Log.e(TAG, "not set carrier ID for slot#" + slotId);
            return;
        }

        mRilIntfMgr.sendCarrierId(slotId, carrierId);
    }

    /**
     * Make the HAL call to update carrier config.
     */
    private void updateConfigToHal(int slotIndex) {
        HashSet<String> keyList;
        PersistableBundle carrierConfig;
        PersistableBundle defaultConfig;
        HashMap<String, String> vendorConfig;

        CarrierConfigDataHolder configDataHolder =
                getCarrierConfigDataHolderForSlot(slotIndex);

        // The four values are read together under mLock so they describe one state of the holder;
        // the values are resolved afterwards without the lock.
        synchronized (mLock) {
            keyList = configDataHolder.getRegisterKeys();
            carrierConfig = configDataHolder.getBundle();
            defaultConfig = configDataHolder.getDefaultBundle();
            vendorConfig = configDataHolder.getVendorConfig();
        }

        if (keyList == null || keyList.size() == 0) {
            Log.w(TAG, "slot#" + slotIndex + " not listen to CarrierConfig.");
            return;
        }

        ArrayList<CarrierConfig> configList = new ArrayList<>();
        boolean isIdentifiedCarrier = false;

        // Verify whether it's the identified configuration for the carrier that supplied
        // by Carrier Config Manager thru SIM.
        if (carrierConfig != null) {
            isIdentifiedCarrier = CarrierConfigManager.isConfigForIdentifiedCarrier(carrierConfig);
        }

        // Value priority per key: the carrier bundle (only when it is for an identified carrier),
        // then the default bundle, then vendor config. A key found nowhere is still sent with an
        // empty value, so the modem receives every registered key.
        for (String key : keyList) {
            if (carrierConfig != null && isIdentifiedCarrier && carrierConfig.containsKey(key)) {
                configList.add(new CarrierConfig(key, carrierConfig.get(key)));
            } else if (defaultConfig != null && defaultConfig.containsKey(key)) {
                configList.add(new CarrierConfig(key, defaultConfig.get(key)));
            } else if (vendorConfig != null && vendorConfig.get(key) != null) {
                configList.add(new CarrierConfig(key, vendorConfig.get(key)));
            } else {
                Log.w(TAG, key + " not found.");
                configList.add(new CarrierConfig(key, ""));
            }
        }

        if (mRilIntfMgr == null || slotIndex == SubscriptionManager.INVALID_SIM_SLOT_INDEX
                || configList.size() == 0) return;

        // The update status is raised only for the duration of sendCarrierConfigs.
        mRilIntfMgr.setCarrierConfigUpdateStatus(slotIndex, true);
        mRilIntfMgr.sendCarrierConfigs(slotIndex, configList);
        mRilIntfMgr.setCarrierConfigUpdateStatus(slotIndex, false);
    }

    final void handleSetCarrierConfig(Message msg) {
        int slotIndex = msg.arg1;
        int subId = SubscriptionWrapper.getSubId(slotIndex);

        CarrierConfigDataHolder configDataHolder =
                getCarrierConfigDataHolderForSlot(slotIndex);

        Log.d(TAG, "handleSetCarrierConfig on slot#" + slotIndex);

        // Reset cached data first
        synchronized (mLock) {
            configDataHolder.resetConfig();
        }

        // step 1: get current config from CarrierConfig manager
        CarrierConfigManager configManager = mContext.getSystemService(CarrierConfigManager.class);
        if (configManager != null) {
            if (subId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                try {
                    Set<String> keyList;
                    synchronized (mLock) {
                        // The keys are copied under the lock so the CarrierConfigManager call runs
                        // without holding mLock.
                        keyList = new HashSet<String>(configDataHolder.getRegisterKeys());
                    }
                    // Only the registered keys are requested, not the full bundle.
                    PersistableBundle config = configManager.getConfigForSubId(subId,
                            keyList.toArray(new String[0]));
                    synchronized (mLock) {
                        configDataHolder.updateBundle(config);
                    }
                } catch (SecurityException ex) {
                    Log.e(TAG, "error to get the carrier config. " + ex);
                }
            } else {
                Log.w(TAG, "Cannot get valid subscription Id.");
            }
        } else {
            Log.w(TAG, "Cannot get CarrierConfigManager service.");
        }

        // step 2: get default carrier config
        try {
            PersistableBundle b = CarrierConfigManager.getDefaultConfig();
            synchronized (mLock) {
                configDataHolder.updateDefaultBundle(b);
            }
        } catch (SecurityException ex) {
            Log.e(TAG, "error to get the default carrier config. " + ex);
        }

        // step 3: get the vendor configuration and keep merged configuration from
        // global configuration and specific to subId.
        HashMap<String, String> mergedValue = queryMergedRilConfigFromParis(subId);
        synchronized (mLock) {
            configDataHolder.updateVendorConfig(mergedValue);
        }

        // sending request to BP
        updateConfigToHal(slotIndex);
    }

    private int getArrayResourceId(String name) {
        return mContext.getResources().getIdentifier(name, "array", mResourcePackageName);
    }

    /**
     * Resource entries have the form "<id>:<value>". Lookup order is the full PLMN, then its MCC,
     * then the "FFFFFF:" default; the first match wins. For plmn "310260" the keys tried are
     * "310260:", "310:" and "FFFFFF:". Returns "" when nothing matches or the resource is missing.
     */
    private String getPlmnBasedConfig(String plmn, int resId) {
        final String FFFFFF= "FFFFFF:";
        String plmnSearchKey = "";
        String mccSearchKey = "";
        String content = "";

        // Without a valid PLMN only the default entry can be used.
        if (plmn != null && (plmn.length() == 5 || plmn.length() == 6)) {
            plmnSearchKey = plmn + ":";
            mccSearchKey = plmn.substring(0, 3) + ":";
        }

        try {
            String[] valueList = mContext.getResources().getStringArray(resId);
            // 1st, we look for entries which match the specified PLMN ID.
            if (!plmnSearchKey.isEmpty()) {
                for (String value : valueList) {
                    if (value.startsWith(plmnSearchKey)) {
                        Log.i(TAG, "retrieved from plmn: " + value);
                        content = value.substring(plmnSearchKey.length());
                        return content; // find
                    }
                }

                // 2nd step, we look for entries with the matched MCC to search for the default.
                for (String value : valueList) {
                    if (value.startsWith(mccSearchKey)) {
                        Log.i(TAG, "retrieved from mcc: " + value);
                        content = value.substring(mccSearchKey.length());
                        return content; // find
                    }
                }
            }

            // 3rd step, we look for the default value.
            for (String value : valueList) {
                if (value.startsWith(FFFFFF)) {
                    Log.i(TAG, "retrieved from default: " + value);
                    content = value.substring(FFFFFF.length());
                    break;
                }
            }
        } catch (Resources.NotFoundException ex) {
             Log.e(TAG, "resource not found. ex=" + ex);
        }
        return content;
    }

    /**
     * Update the PLMN based carrier config for a corresponding slot.
     */
    final void handleSetPlmnBasedConfig(Message msg) {
        int slotId = msg.arg1;

        Log.d(TAG, "handleSetPlmnBasedConfig on slot#" + slotId + " plmnType=" + msg.arg2);

        PlmnType plmnType = null;
        // An out-of-range ordinal drops the message instead of throwing
        // ArrayIndexOutOfBoundsException.
        if (msg.arg2 >= 0 && msg.arg2 < PlmnType.values().length) {
            plmnType = PlmnType.values()[msg.arg2];
        } else {
            Log.e(TAG, "invalid plmnType: " + msg.arg2);
            return;
        }

        CarrierConfigDataHolder configDataHolder = getCarrierConfigDataHolderForSlot(slotId);
        HashSet<String> keyList;
        String plmn = null;
        synchronized (mLock) {
            keyList = configDataHolder.getPlmnBasedRegisterKeys(plmnType);
            plmn = configDataHolder.getPlmn(plmnType);
        }

        if (keyList == null || keyList.size() == 0) {
            Log.w(TAG, "slot#" + slotId + " not listen to CarrierConfig.");
            return;
        }

        ArrayList<CarrierConfig> configList = new ArrayList<>();

        for (String key : keyList) {
            int resId = getArrayResourceId(key);
            // getIdentifier returns 0 when no array resource is named after the key; such keys are
            // still sent with an empty value.
            if (resId != Resources.ID_NULL) {
                String config = getPlmnBasedConfig(plmn, resId);
                // Set the config no matter it's empty or not.
                configList.add(new CarrierConfig(key, config));
            } else {
                Log.w(TAG, key + " not found.");
                configList.add(new CarrierConfig(key, ""));
            }
        }

        if (mRilIntfMgr == null || slotId == SubscriptionManager.INVALID_SIM_SLOT_INDEX
                || configList.size() == 0) return;

        // Send the updated PLMN based carrier config to BP
        mRilIntfMgr.sendPlmnBasedCarrierConfigs(slotId,
                (plmnType == PlmnType.SIM_PLMN ? 0 : 1), configList);
    }

    /**
     * Get a merged configuration from global and specific configuration.
     * @param subId sub ID
     * @return a Map corresponds to the vendor configuration of a request SIM card
     */
    private HashMap<String, String> queryMergedRilConfigFromParis(int subId) {
        // Integer.MAX_VALUE as the subId selects the global vendor config path.
        HashMap<String, String> globalConfigList = queryRilConfigListFromParis(
                Integer.MAX_VALUE);
        HashMap<String, String> subConfigList = (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID
                ? null : queryRilConfigListFromParis(subId));

        if (subConfigList != null) {
            // Entries for the subscription override global entries that have the same key.
            if (globalConfigList != null) {
                // subConfigList could override the configuration item.
                HashMap<String, String> mergedConfig = new HashMap<String, String>();
                mergedConfig.putAll(globalConfigList);
                mergedConfig.putAll(subConfigList);
                globalConfigList = mergedConfig;
            } else {
                globalConfigList = subConfigList;
            }
        }

        return globalConfigList;
    }

    /**
     * Query the vendor configuration from PARIS database.
     * @param subId sub ID
     * @return A Map from key string to content in string.
     */
    private HashMap<String, String> queryRilConfigListFromParis(int subId) {
        // Returns null when there is no data or parsing fails. Items without a key or text value
        // are skipped, and for duplicate keys the later item wins.
        byte[] rawData = retrieveVendorConfigRaw(subId);
        if (rawData != null) {
            try {
                VendorConfigData configData = VendorConfigData.parseFrom(rawData);
                HashMap<String, String> mergedConfigData = new HashMap<String, String>();
                List<VendorConfigDataItem> configItemList = configData.getConfigItemList();

                for (int index = 0; index < configItemList.size(); index++) {
                    VendorConfigDataItem configItem = configItemList.get(index);
                    if (configItem.hasKey() && configItem.hasTextValue()) {
                        mergedConfigData.put(configItem.getKey(), configItem.getTextValue());
                    }
                }
                Log.d(TAG, "ril configuration - parsed entries: "
                        + mergedConfigData.size());
                return mergedConfigData;
            } catch (Exception ex) {
                // try to continue without the configuration
                Log.e(TAG, "Failed to parse content: " + ex);
            }
        }
        return null;
    }

    /**
     * Retrieve the vendor config of a specified subscription ID without being parsed.
     */
    private byte[] retrieveVendorConfigRaw(int subId) {
        ContentResolver cr = mContentResolver;

        // NOTE: please use the constant defined in ConfigConstants.java
        // whenever possible instead of inline value.
        // Defines ContentProvider URI corresponding to related function.
        final Uri PREFERENCE_ONLY_WITH_KEY_URI = ConfigConstants.VENDOR_CONTENT_URI;
        // The client is closed in the finally block on both the success and failure paths of the
        // query.
        ContentProviderClient client = cr.acquireContentProviderClient(
                PREFERENCE_ONLY_WITH_KEY_URI);
        if (client == null) {
            Log.e(TAG, "Failed to acquire content provider client");
            return null;
        }
        // Defines results corresponding to related function.
        String[] PROJECT = {
                "blobvalue"  // column in database
        };
        Cursor cursor = null;
        try {
            // Defines ContentProvider URI corresponding to related function,
            // which is ril/subid/<subId> under the vendor content URI.
            Uri uri = PREFERENCE_ONLY_WITH_KEY_URI.buildUpon()
                .appendEncodedPath("ril").appendEncodedPath("subid")
                .appendEncodedPath(String.valueOf(subId)).build();

            // call database query
            cursor = client.query(uri, PROJECT, null, null, null);
        } catch (Exception ex) {
            Log.e(TAG, "Failed to query config: " + ex);
        } finally {
            client.close();
        }

        if (cursor == null) {
            Log.e(TAG, "Cursor is null");
        } else {
            Log.d(TAG, "Lines in ril database: " + cursor.getCount());
            // Only the first row is read, and column 0 is the single projected "blobvalue" column.
            if (cursor.moveToFirst()) {
                // we need to deal with only one column
                byte[] resultData = cursor.getBlob(0);
                // The cursor is closed on both the row and no-row paths.
                cursor.close();
                return resultData;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Creates the holder on first use, so callers never receive null for a slot.
     */
    private CarrierConfigDataHolder getCarrierConfigDataHolderForSlot(int slotIndex) {
        synchronized (mLock) {
            CarrierConfigDataHolder configDataHolder = mMap.get(slotIndex);
            if (configDataHolder == null) {
                configDataHolder = new CarrierConfigDataHolder(slotIndex);
                mMap.put(slotIndex, configDataHolder);
            }
            return configDataHolder;
        }
    }

    /**
     * Udpate a list of keys to register specified SIM card.
     * @param slotId the slot ID of a SIM card
     * @param isRegister true to register those keys, false to unregister them.
     * @return         a boolean stating the returned status of the data.
     */
    private boolean updateRegisterKeys(int slotId, boolean isRegister, String[] keys) {
        boolean result = false;

        // A negative slot or null keys leave the holder untouched and report no change.
        if (slotId < 0 || keys == null) {
            Log.e(TAG, "invalid slot ID: " + slotId + " or null keys");
        } else {
            CarrierConfigDataHolder configDataHolder = getCarrierConfigDataHolderForSlot(slotId);
            synchronized (mLock) {
                result = configDataHolder.updateRegisterKeys(isRegister, keys);
            }
        }

        return result;
    }

    /**
     * Update PLMN based register keys.
     * @param slotId the slot ID of a SIM card
     * @param plmnType the action regarding to register a key.
     * @param keys the keys which are to be registered/un-registered
     * @return a boolean stating the returned status of the data.
     */
    private boolean updatePlmnBasedRegisterKeys(int slotId, PlmnType plmnType, String[] keys) {
        boolean result = false;

        if (slotId < 0 || keys == null) {
            Log.e(TAG, "invalid slot ID: " + slotId + " or null keys");
        } else {
            CarrierConfigDataHolder configDataHolder = getCarrierConfigDataHolderForSlot(slotId);
            synchronized (mLock) {
                result = configDataHolder.updatePlmnBasedRegisterKeys(plmnType, keys);
            }
        }

        return result;
    }

    /**
     * Keys to be registered or un-registered for a corresponding SIM card.
     */
    public void registerKeys(RegisterCarrierKey data) {
        // Null data or a negative slot is ignored without logging.
        if (data == null || data.mSlotId < 0) return;

        Log.d(TAG, "update " + data.mRegisterType.toString() + " registered keys on slot#"
                + data.mSlotId);

        if (data.mRegisterType == RegisterType.CARRIER_BASED) {
            // Carrier-based registrations apply both the registered and unregistered lists. The
            // non-short-circuit |= makes sure the second call always runs, and a change from
            // either one triggers a full config update.
            boolean needsUpdate = updateRegisterKeys(data.mSlotId, true /* isRegister */,
                    data.mRegisteredKeys);
            needsUpdate |= updateRegisterKeys(data.mSlotId, false /* isRegister */,
                    data.mUnregisteredKeys);
            if (needsUpdate) {
                triggerConfigUpdate(data.mSlotId, "key update");
            }
        } else if (data.mRegisterType == RegisterType.SIM_PLMN_BASED ||
                data.mRegisterType == RegisterType.NETWORK_PLMN_BASED) {
            // For PLMN-based types only mRegisteredKeys is applied; mUnregisteredKeys is not read.
            PlmnType plmnType = (data.mRegisterType == RegisterType.SIM_PLMN_BASED) ?
                    PlmnType.SIM_PLMN : PlmnType.NETWORK_PLMN;
            if (updatePlmnBasedRegisterKeys(data.mSlotId, plmnType, data.mRegisteredKeys)) {
                triggerPlmnBasedConfigUpdate(data.mSlotId, plmnType, "PLMN based key update");
            }
        }
        // Keep for future expansion
    }

    /**
     * Handle the PLMN update on SIM_PLMN or NETWORK_PLMN to trigger PLMN based carrier config update.
     */
    public void plmnUpdate(PlmnUpdate data) {
        if (data == null || data.mSlotId < 0) return;

        Log.d(TAG, "Update " + data.mPlmnType.toString() + " on slot#" + data.mSlotId);

        CarrierConfigDataHolder configDataHolder =
                getCarrierConfigDataHolderForSlot(data.mSlotId);
        boolean result = false;
        synchronized (mLock) {
            result = configDataHolder.plmnUpdate(data.mPlmnType, data.mPlmn);
        }
        // An update is queued only when the holder reports that the PLMN changed.
        if (result) {
            triggerPlmnBasedConfigUpdate(data.mSlotId, data.mPlmnType, "PLMN update");
        }
    }

    /**
     * Reset the settings of specified slot.
     */
    public void resetSlot(int slotId) {
        if (slotId < 0) {
            Log.e(TAG, "invalid slot ID: " + slotId);
        } else {
            CarrierConfigDataHolder configDataHolder = getCarrierConfigDataHolderForSlot(slotId);
            synchronized (mLock) {
                configDataHolder.reset();
            }
        }
    }
}
