package com.google.wireless.android.nexus.carrier.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class VendorConfigDataItem extends GeneratedMessageLite<VendorConfigDataItem, VendorConfigDataItem.Builder> implements MessageLiteOrBuilder {
    public static final int BINARY_VALUE_FIELD_NUMBER = 3;
    static final VendorConfigDataItem DEFAULT_INSTANCE;
    public static final int EXTRA_FIELD_NUMBER = 4;
    public static final int KEY_FIELD_NUMBER = 1;
    public static final int TEXT_VALUE_FIELD_NUMBER = 2;
    private static volatile Parser<VendorConfigDataItem> PARSER;
    private int bitField0_;
    private Object value_;
    private int valueCase_ = 0;
    private byte memoizedIsInitialized = 2;
    private String key_ = "";
    private ByteString extra_ = ByteString.EMPTY;

    private VendorConfigDataItem() {
    }

    public boolean hasKey() {
        return (this.bitField0_ & 1) != 0;
    }

    public String getKey() {
        return this.key_;
    }

    public boolean hasTextValue() {
        return this.valueCase_ == 2;
    }

    public String getTextValue() {
        if (this.valueCase_ == 2) {
            return (String) this.value_;
        }
        return "";
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new VendorConfigDataItem();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"value_", "valueCase_", "bitField0_", "key_", "extra_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0004\u0001\u0001\u0001\u0004\u0004\u0000\u0000\u0001\u0001\u1508\u0000\u0002;\u0000\u0003=\u0000\u0004\u100a\u0001", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<VendorConfigDataItem> parser = PARSER;
                if (parser == null) {
                    synchronized (VendorConfigDataItem.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<VendorConfigDataItem>(DEFAULT_INSTANCE);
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
        VendorConfigDataItem vendorConfigDataItem = new VendorConfigDataItem();
        DEFAULT_INSTANCE = vendorConfigDataItem;
        GeneratedMessageLite.registerDefaultInstance(VendorConfigDataItem.class, vendorConfigDataItem);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<VendorConfigDataItem, Builder> implements MessageLiteOrBuilder {
        /**
         * Package-private, so builders come from this package, as VendorConfigDataItem's NEW_BUILDER
         * does.
         */
        Builder() {
            super(VendorConfigDataItem.DEFAULT_INSTANCE);
        }
    }
}
