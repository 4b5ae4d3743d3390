package com.google.wireless.android.nexus.carrier.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class VendorConfigData$Builder extends GeneratedMessageLite.Builder<VendorConfigData, VendorConfigData$Builder> implements MessageLiteOrBuilder {
    /**
     * Package-private, so only this package creates builders, as NEW_BUILDER does.
     */
    VendorConfigData$Builder() {
        super(VendorConfigData.DEFAULT_INSTANCE);
    }
}
