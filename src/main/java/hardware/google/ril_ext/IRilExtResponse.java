package hardware.google.ril_ext;

import android.os.IInterface;

/**
 * Code n here answers IRilExt request code n+1. setCallback, code 1, has no response.
 */
public interface IRilExtResponse extends IInterface {
    public static final String DESCRIPTOR = "hardware$google$ril_ext$IRilExtResponse".replace('$', '.');

    String getInterfaceHash();

    int getInterfaceVersion();

    void sendCarrierConfigsResponse(RilResponseInfo info);

    void sendCarrierIdResponse(RilResponseInfo info);

    void sendPlmnBasedCarrierConfigsResponse(RilResponseInfo info);

    void setCarrierConfigUpdateStatusResponse(RilResponseInfo info);
}
