package com.google.wireless.android.nexus.carrier.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class VendorConfigDataItem$Builder extends GeneratedMessageLite.Builder<VendorConfigDataItem, VendorConfigDataItem$Builder> implements MessageLiteOrBuilder {
    /**
     * Package-private, so builders come from this package, as VendorConfigDataItem's NEW_BUILDER
     * does.
     */
    VendorConfigDataItem$Builder() {
        super(VendorConfigDataItem.DEFAULT_INSTANCE);
    }
}
