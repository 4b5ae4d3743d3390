package com.google.wireless.android.nexus.carrier.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.util.List;

public final class VendorConfigData extends GeneratedMessageLite<VendorConfigData, VendorConfigData.Builder> implements MessageLiteOrBuilder {
    public static final int CONFIG_ITEM_FIELD_NUMBER = 1;
    static final VendorConfigData DEFAULT_INSTANCE;
    private static volatile Parser<VendorConfigData> PARSER;
    private byte memoizedIsInitialized = 2;
    private Internal.ProtobufList<VendorConfigDataItem> configItem_ = emptyProtobufList();

    private VendorConfigData() {
    }

    public List<VendorConfigDataItem> getConfigItemList() {
        return this.configItem_;
    }

    public static VendorConfigData parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new VendorConfigData();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"configItem_", VendorConfigDataItem.class};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0001\u0001\u041b", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<VendorConfigData> parser = PARSER;
                if (parser == null) {
                    synchronized (VendorConfigData.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<VendorConfigData>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf(this.memoizedIsInitialized);
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
                return null;
            default:
                throw null;
        }
    }

    static {
        VendorConfigData vendorConfigData = new VendorConfigData();
        DEFAULT_INSTANCE = vendorConfigData;
        GeneratedMessageLite.registerDefaultInstance(VendorConfigData.class, vendorConfigData);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<VendorConfigData, Builder> implements MessageLiteOrBuilder {
        /**
         * Package-private, so only this package creates builders, as NEW_BUILDER does.
         */
        Builder() {
            super(VendorConfigData.DEFAULT_INSTANCE);
        }
    }
}
