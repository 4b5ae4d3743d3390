package hardware.google.ril_ext;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Stable AIDL union holding one carrier config value. The tag, 0 to 7 in the order boolValue,
 * boolArray, intValue, intArray, longValue, longArray, stringValue, stringArray, is written first
 * and tells the reader how to read the value. A new union holds boolValue false.
 */
public final class CarrierConfig$ConfigValue implements Parcelable {
    private int _tag = 0;
    private Object _value = false;

    private void _set(int _tag, Object _value) {
        this._tag = _tag;
        this._value = _value;
    }

    public void setBoolValue(boolean _value) {
        _set(0, _value);
    }

    public void setBoolArray(boolean[] _value) {
        _set(1, _value);
    }

    public void setIntValue(int _value) {
        _set(2, _value);
    }

    public void setIntArray(int[] _value) {
        _set(3, _value);
    }

    public void setLongValue(long _value) {
        _set(4, _value);
    }

    public void setLongArray(long[] _value) {
        _set(5, _value);
    }

    public void setStringValue(String _value) {
        _set(6, _value);
    }

    public void setStringArray(String[] _value) {
        _set(7, _value);
    }

    public static final Parcelable.Creator<CarrierConfig$ConfigValue> CREATOR =
            new Parcelable.Creator<CarrierConfig$ConfigValue>() {
        @Override
        public CarrierConfig$ConfigValue createFromParcel(Parcel _aidl_source) {
            CarrierConfig$ConfigValue _aidl_out = new CarrierConfig$ConfigValue();
            switch (_aidl_source.readInt()) {
                case 0: _aidl_out.setBoolValue(_aidl_source.readBoolean()); break;
                case 1: _aidl_out.setBoolArray(_aidl_source.createBooleanArray()); break;
                case 2: _aidl_out.setIntValue(_aidl_source.readInt()); break;
                case 3: _aidl_out.setIntArray(_aidl_source.createIntArray()); break;
                case 4: _aidl_out.setLongValue(_aidl_source.readLong()); break;
                case 5: _aidl_out.setLongArray(_aidl_source.createLongArray()); break;
                case 6: _aidl_out.setStringValue(_aidl_source.readString()); break;
                case 7: _aidl_out.setStringArray(_aidl_source.createStringArray()); break;
                default: throw new IllegalArgumentException("union: unknown tag");
            }
            return _aidl_out;
        }

        @Override
        public CarrierConfig$ConfigValue[] newArray(int _aidl_size) {
            return new CarrierConfig$ConfigValue[_aidl_size];
        }
    };

    @Override
    public final void writeToParcel(Parcel _aidl_parcel, int _aidl_flag) {
        _aidl_parcel.writeInt(_tag);
        switch (_tag) {
            case 0: _aidl_parcel.writeBoolean((Boolean) _value); break;
            case 1: _aidl_parcel.writeBooleanArray((boolean[]) _value); break;
            case 2: _aidl_parcel.writeInt((Integer) _value); break;
            case 3: _aidl_parcel.writeIntArray((int[]) _value); break;
            case 4: _aidl_parcel.writeLong((Long) _value); break;
            case 5: _aidl_parcel.writeLongArray((long[]) _value); break;
            case 6: _aidl_parcel.writeString((String) _value); break;
            case 7: _aidl_parcel.writeStringArray((String[]) _value); break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The value alone, arrays written out element by element. */
    @Override
    public String toString() {
        String s = Arrays.deepToString(new Object[] {_value});
        return s.substring(1, s.length() - 1);
    }
}
