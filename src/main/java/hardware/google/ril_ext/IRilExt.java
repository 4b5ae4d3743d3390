package hardware.google.ril_ext;

import android.os.IInterface;

public interface IRilExt extends IInterface {
    /**
     * Resolves to "hardware.google.ril_ext.IRilExt"; writeInterfaceToken and enforceInterface must
     * use this same string.
     */
    public static final String DESCRIPTOR = "hardware$google$ril_ext$IRilExt".replace('$', '.');

    int getInterfaceVersion();

    void sendCarrierConfigs(int slotId, CarrierConfig[] configs);

    void sendCarrierId(int slotId, int carrierId);

    void sendPlmnBasedCarrierConfigs(int slotId, int plmnId, CarrierConfig[] configs);

    void setCallback(IRilExtResponse response, IRilExtIndication indication);

    void setCarrierConfigUpdateStatus(int slotId, boolean status);
}
