/*
 * Carries one carrier config key and a typed value across a binder call to the HAL. writeToParcel
 * reserves an int, writes the key and the value, then goes back and fills that int with the byte
 * count of the whole record. readFromParcel reads the same count and jumps to start plus count, so
 * bytes past the fields it knows are skipped. ConfigValue's tag picks which Parcel read and write
 * carry the value, and CREATOR, readFromParcel and writeToParcel must keep the same field order.
 */
package hardware.google.ril_ext;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Stable AIDL parcelable for one carrier config key and its value, sent in arrays by
 * IRilExt.sendCarrierConfigs and sendPlmnBasedCarrierConfigs. A size header comes first, as AIDL
 * writes it.
 */
public class CarrierConfig implements Parcelable {
    public String configKey;
    public ConfigValue configValue;

    /**
     * Builds an empty CarrierConfig and fills it through readFromParcel, so the size header is
     * honoured on every read.
     */
    public static final Parcelable.Creator<CarrierConfig> CREATOR =
            new Parcelable.Creator<CarrierConfig>() {
        @Override
        public CarrierConfig createFromParcel(Parcel _aidl_source) {
            CarrierConfig _aidl_out = new CarrierConfig();
            _aidl_out.readFromParcel(_aidl_source);
            return _aidl_out;
        }

        @Override
        public CarrierConfig[] newArray(int _aidl_size) {
            return new CarrierConfig[_aidl_size];
        }
    };

    @Override
    public final void writeToParcel(Parcel _aidl_parcel, int _aidl_flag) {
        int _aidl_start_pos = _aidl_parcel.dataPosition();
        // Placeholder for the size, whose real value is known only after the fields are written.
        _aidl_parcel.writeInt(0);
        _aidl_parcel.writeString(configKey);
        // writeTypedObject puts a presence marker before the value, so a null configValue writes
        // only the marker and reads back as null.
        _aidl_parcel.writeTypedObject(configValue, _aidl_flag);
        int _aidl_end_pos = _aidl_parcel.dataPosition();
        _aidl_parcel.setDataPosition(_aidl_start_pos);
        // The size counts the header itself: if key and value take 20 bytes, 24 is written here.
        // The position then returns to the end, so later writes follow the whole record.
        _aidl_parcel.writeInt(_aidl_end_pos - _aidl_start_pos);
        _aidl_parcel.setDataPosition(_aidl_end_pos);
    }

    public final void readFromParcel(Parcel _aidl_parcel) {
        int _aidl_start_pos = _aidl_parcel.dataPosition();
        int _aidl_parcelable_size = _aidl_parcel.readInt();
        configKey = _aidl_parcel.readString();
        configValue = _aidl_parcel.readTypedObject(ConfigValue.CREATOR);
        // Jumping to start plus size, rather than staying where the reads ended, leaves the parcel
        // at the next record even if the writer had fields this reader does not read.
        _aidl_parcel.setDataPosition(_aidl_start_pos + _aidl_parcelable_size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Stable AIDL union holding one carrier config value. The tag, 0 to 7 in the order boolValue,
     * boolArray, intValue, intArray, longValue, longArray, stringValue, stringArray, is written
     * first and tells the reader how to read the value. A new union holds boolValue false.
     */
    public static final class ConfigValue implements Parcelable {
        private int _tag = 0;
        private Object _value = false;

        /**
         * Only the typed setters call this, so the tag always names the boxed or array type held
         * in _value, which the casts in writeToParcel depend on.
         */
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

        public static final Parcelable.Creator<ConfigValue> CREATOR =
                new Parcelable.Creator<ConfigValue>() {
            @Override
            public ConfigValue createFromParcel(Parcel _aidl_source) {
                ConfigValue _aidl_out = new ConfigValue();
                // The tag comes first, as writeToParcel puts it, and picks the reader; a value
                // written with tag 4 is read back with readLong.
                switch (_aidl_source.readInt()) {
                    case 0: _aidl_out.setBoolValue(_aidl_source.readBoolean()); break;
                    case 1: _aidl_out.setBoolArray(_aidl_source.createBooleanArray()); break;
                    case 2: _aidl_out.setIntValue(_aidl_source.readInt()); break;
                    case 3: _aidl_out.setIntArray(_aidl_source.createIntArray()); break;
                    case 4: _aidl_out.setLongValue(_aidl_source.readLong()); break;
                    case 5: _aidl_out.setLongArray(_aidl_source.createLongArray()); break;
                    case 6: _aidl_out.setStringValue(_aidl_source.readString()); break;
                    case 7: _aidl_out.setStringArray(_aidl_source.createStringArray()); break;
                    // A tag outside 0 to 7 fails the whole read rather than guessing a type.
                    default: throw new IllegalArgumentException("union: unknown tag");
                }
                return _aidl_out;
            }

            @Override
            public ConfigValue[] newArray(int _aidl_size) {
                return new ConfigValue[_aidl_size];
            }
        };

        @Override
        public final void writeToParcel(Parcel _aidl_parcel, int _aidl_flag) {
            _aidl_parcel.writeInt(_tag);
            // No default is needed, since _tag only ever holds 0 to 7 and each of those is handled
            // below.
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
            // deepToString of the one-element wrapper gives "[[1, 2]]" for an int array holding 1
            // and 2, and "[true]" for true; cutting the first and last characters leaves "[1, 2]"
            // and "true".
            return s.substring(1, s.length() - 1);
        }
    }
}
