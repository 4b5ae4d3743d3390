package hardware.google.ril_ext;

import android.os.IInterface;

/**
 * Callbacks registered through IRilExt.setCallback. The stub maps codes 1 to 4 to these methods.
 */
public interface IRilExtIndication extends IInterface {
    public static final String DESCRIPTOR = "hardware$google$ril_ext$IRilExtIndication".replace('$', '.');

    String getInterfaceHash();

    int getInterfaceVersion();

    void plmnChanged(int slotId, String plmn);

    void registerCarrierConfigChange(String[] keys, String[] values);

    void registerPlmnBasedCarrierConfigChange(int slotId, String[] keys);

    void triggerBugreport(String reason);
}
